/*
 * Presenter for the label picker. It starts from the labels the caller already chose
 * (NewBookListPresenter.selectedLabels for request code 888, otherwise
 * BookListEditPresenter.labels), appends a placeholder entry for creating a custom label, and
 * loads system and user labels from the server. Loaded labels with matching ids replace the chosen
 * ones in place. Create and delete requests share pendingLabel, which is set before a request and
 * cleared in both callbacks. saveSelection strips the placeholder and view state and writes the
 * result back into the caller's list.
 */
package bookstore5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.bookList.BookListSelectLabelFragment;
import com.selmero.reader.bookstore.model.BookListLabelInfo;
import com.selmero.reader.bookstore.model.BookListLabelsInfo;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.FragmentPresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LabelSelectPresenter extends FragmentPresenter<BookListSelectLabelFragment> {
   /**
    * Label being created or deleted; the fetch callbacks read it, so it must be set before each
    * request.
    */
   private BookListLabelInfo pendingLabel;
   /**
    * Never assigned here, so both are 0.
    */
   public static int FROM_SYSTEM;
   public static int FROM_USER;
   /**
    * Action codes for handleLabelAction; the placeholder also stores ACTION_DESELECT as its from
    * type.
    */
   public static int ACTION_DELETE = 1;
   public static int ACTION_DESELECT = 2;
   public static int STATUS_SELECTED = 1;
   public static int STATUS_CREATED = 2;
   public static int STATUS_LIMIT = 3;
   /**
    * Chosen labels followed by the placeholder. Labels are only ever inserted at the front, so the
    * placeholder stays last.
    */
   private final List<BookListLabelInfo> allLabels = new ArrayList();
   private final List<BookListLabelInfo> userLabels = new ArrayList();
   private final List<BookListLabelInfo> systemLabels = new ArrayList();
   private final BookListLabelInfo newLabelPlaceholder;
   /**
    * Built once here and reused; each request sets its params on the fetcher's build before
    * fetching.
    */
   private final Fetcher<NetInfo<BookListLabelsInfo>> loadLabelsFetcher;
   private final Fetcher<NetInfo<String>> createLabelFetcher;
   private final Fetcher<NetInfo<Boolean>> deleteLabelFetcher;

   public LabelSelectPresenter(BookListSelectLabelFragment fragment) {
      super(fragment);
      // getLabelSource reads the fragment's request code, so the view must already be attached
      // when the constructor runs.
      if (!this.getLabelSource().isEmpty()) {
         this.allLabels.addAll(this.getLabelSource());
      }

      // Marked selected and as an ext label so it is shown as an entry; getLabelCount subtracts
      // one for it.
      this.newLabelPlaceholder = new BookListLabelInfo();
      this.newLabelPlaceholder.setFromType(ACTION_DESELECT);
      this.newLabelPlaceholder.setName("新建自定义标签");
      this.newLabelPlaceholder.setSelected(true);
      this.newLabelPlaceholder.setExtLabel(true);
      this.allLabels.add(this.newLabelPlaceholder);
      this.loadLabelsFetcher = (new Fetcher.Build()).setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<BookListLabelsInfo>>() {
         public void showView(NetInfo<BookListLabelsInfo> info, boolean fromCache) {
            BookListLabelsInfo data = (BookListLabelsInfo)info.getData();
            List systemLabel = data.getSystemLabel();
            if (systemLabel != null && !systemLabel.isEmpty()) {
               LabelSelectPresenter.this.systemLabels.addAll(systemLabel);
            }

            List userLabel = data.getUserLabel();
            if (userLabel != null && !userLabel.isEmpty()) {
               LabelSelectPresenter.this.userLabels.addAll(userLabel);
            }

            // For each chosen label, the first loaded label with an equal id, system labels
            // searched before user labels, takes its slot and is marked selected. Example:
            // allLabels [L(id 7), placeholder] and system label S(id 7) give [S, placeholder].
            if (LabelSelectPresenter.this.getLabelCount() > 0) {
               ArrayList candidates = new ArrayList();
               candidates.addAll(LabelSelectPresenter.this.systemLabels);
               candidates.addAll(LabelSelectPresenter.this.userLabels);
               int count = LabelSelectPresenter.this.getLabelCount();

               // 用接口返回的同 id 标签替换已选中的标签
               for(int index = 0; index < count; ++index) {
                  BookListLabelInfo selected = (BookListLabelInfo)LabelSelectPresenter.this.allLabels.get(index);
                  String id = selected.getId();
                  BookListLabelInfo match = null;

                  for(int candidateIndex = 0; candidateIndex < candidates.size(); ++candidateIndex) {
                     if (((BookListLabelInfo)candidates.get(candidateIndex)).getId().equals(id)) {
                        match = (BookListLabelInfo)candidates.get(candidateIndex);
                        break;
                     }
                  }

                  if (match != null) {
                     match.setSelected(true);
                     LabelSelectPresenter.this.allLabels.remove(selected);
                     // Removing and reinserting at the same index keeps the chosen order.
                     LabelSelectPresenter.this.allLabels.add(index, match);
                  }
               }

               ((BookListSelectLabelFragment)LabelSelectPresenter.this.getView()).refreshUserTabs();
            }

            ((BookListSelectLabelFragment)LabelSelectPresenter.this.getView()).selectTabAndRefresh(-1);
         }
      }).build((json) -> {
         return this.parseLabelsResponse(json);
      });
      this.createLabelFetcher = (new Fetcher.Build()).setDefHeadContent().setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<String>>() {
         public void showError(int code, String message) {
            ((BookListSelectLabelFragment)LabelSelectPresenter.this.getView()).hideProgressDialog();
            PluginRely.showToast(message);
            LabelSelectPresenter.this.pendingLabel = null;
         }

         // The server returns the new id. The label goes to the front of userLabels and is marked
         // selected only when the fragment accepts the selection.
         public void showView(NetInfo<String> info, boolean fromCache) {
            ((BookListSelectLabelFragment)LabelSelectPresenter.this.getView()).hideProgressDialog();
            LabelSelectPresenter.this.pendingLabel.setId((String)info.getData());
            LabelSelectPresenter.this.userLabels.add(0, LabelSelectPresenter.this.pendingLabel);
            if (((BookListSelectLabelFragment)LabelSelectPresenter.this.getView()).toggleLabelSelection(LabelSelectPresenter.this.pendingLabel, true, false)) {
               LabelSelectPresenter.this.pendingLabel.setSelected(true);
            }

            LabelSelectPresenter.this.pendingLabel = null;
            ((BookListSelectLabelFragment)LabelSelectPresenter.this.getView()).selectTabAndRefresh(LabelSelectPresenter.ACTION_DELETE);
         }
      }).build((json) -> {
         return this.parseIdResponse(json);
      });
      this.deleteLabelFetcher = (new Fetcher.Build()).setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
         public void showError(int code, String message) {
            ((BookListSelectLabelFragment)LabelSelectPresenter.this.getView()).hideProgressDialog();
            PluginRely.showToast(message);
            LabelSelectPresenter.this.pendingLabel = null;
         }

         // The label is deselected first and then dropped from userLabels, so the selection never
         // holds a label the list no longer has.
         public void showView(NetInfo<Boolean> info, boolean fromCache) {
            ((BookListSelectLabelFragment)LabelSelectPresenter.this.getView()).hideProgressDialog();
            ((BookListSelectLabelFragment)LabelSelectPresenter.this.getView()).toggleLabelSelection(LabelSelectPresenter.this.pendingLabel, false, false);
            LabelSelectPresenter.this.userLabels.remove(LabelSelectPresenter.this.pendingLabel);
            ((BookListSelectLabelFragment)LabelSelectPresenter.this.getView()).selectTabAndRefresh(LabelSelectPresenter.ACTION_DELETE);
            LabelSelectPresenter.this.pendingLabel = null;
         }
      }).build((json) -> {
         return this.parseBooleanResponse(json);
      });
   }

   private NetInfo parseLabelsResponse(String json) {
      return (NetInfo)JSONObject.parseObject(json, new TypeReference<NetInfo<BookListLabelsInfo>>() {
      });
   }

   private NetInfo parseIdResponse(String json) {
      return (NetInfo)JSONObject.parseObject(json, new TypeReference<NetInfo<String>>() {

      });
   }

   private NetInfo parseBooleanResponse(String json) {
      return (NetInfo)JSONObject.parseObject(json, new TypeReference<NetInfo<Boolean>>() {

      });
   }

   private void loadLabels() {
      this.loadLabelsFetcher.fetch_Get(UrlManager.getBasePath() + "/api/front/book-list/label");
   }

   /**
    * Rejects an empty name, and rejects creation once userLabels holds maxCreate labels; for
    * example, 20 existing with maxCreate 20 shows the limit toast. A pendingLabel left from an
    * earlier request is reused, and the request body is the serialized label.
    */
   public void createLabel(String name, int maxCreate) {
      if (TextUtils.isEmpty(name)) {
         PluginRely.showToast("请输入后提交");
      } else if (this.userLabels.size() >= maxCreate) {
         PluginRely.showToast("自定义标签最多创建" + maxCreate + "个");
      } else {
         ((BookListSelectLabelFragment)this.getView()).showProgressDialog("添加中...");
         if (this.pendingLabel == null) {
            this.pendingLabel = new BookListLabelInfo();
         }

         this.pendingLabel.setName(name);
         this.createLabelFetcher.build.setJsonParams(JSONObject.toJSONString(this.pendingLabel));
         this.createLabelFetcher.fetch_Post(UrlManager.getBasePath() + "/api/front/book-list/label");
      }
   }

   // 不计入末尾的“新建自定义标签”占位项
   public int getLabelCount() {
      return this.allLabels.size() - 1;
   }

   /**
    * ACTION_DESELECT works locally, deselecting in the fragment and on the tag view. ACTION_DELETE
    * sends a delete by id and finishes in the delete callbacks. Other values do nothing.
    */
   public void handleLabelAction(BookListLabelInfo label, int action) {
      View tagView;
      if (action == ACTION_DESELECT) {
         ((BookListSelectLabelFragment)this.getView()).toggleLabelSelection(label, false, false);
         tagView = label.getTagView();
         if (tagView != null) {
            tagView.setSelected(false);
         }
      } else if (action == ACTION_DELETE) {
         ((BookListSelectLabelFragment)this.getView()).showProgressDialog("删除中...");
         this.pendingLabel = label;
         this.deleteLabelFetcher.build.setParams("id", label.getId());
         this.deleteLabelFetcher.fetch_Delete(UrlManager.getBasePath() + "/api/front/book-list/label");
      }

   }

   public List<BookListLabelInfo> getLabelSource() {
      // Returns the static list itself, so saveSelection changes the caller's data in place.
      return ((BookListSelectLabelFragment)this.getView()).getRequestCode() == 888 ? NewBookListPresenter.selectedLabels : BookListEditPresenter.labels;
   }

   public List<BookListLabelInfo> getLabels() {
      return this.allLabels;
   }

   public List<BookListLabelInfo> getSystemLabels() {
      return this.systemLabels;
   }

   public List<BookListLabelInfo> getUserLabels() {
      return this.userLabels;
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.loadLabels();
   }

   public boolean hasEnoughLabels(int count) {
      // Counts only chosen labels, never the placeholder.
      return this.getLabelCount() >= count;
   }

   /**
    * The placeholder is removed first so it is not copied. Each label's view reference, flags and
    * from type are reset before the caller's list is cleared and refilled. Result 100 is what
    * BookListEditPresenter checks before reshowing labels.
    */
   public void saveSelection() {
      this.allLabels.remove(this.newLabelPlaceholder);
      Iterator labelIterator = this.allLabels.iterator();

      while(labelIterator.hasNext()) {
         BookListLabelInfo label = (BookListLabelInfo)labelIterator.next();
         label.setTagView(null);
         label.setExtLabel(false);
         label.setSelected(false);
         label.setFromType(0);
      }

      this.getLabelSource().clear();
      this.getLabelSource().addAll(this.allLabels);
      ((BookListSelectLabelFragment)this.getView()).setResult(100);
      ((BookListSelectLabelFragment)this.getView()).finish();
   }

   /**
    * A selected custom label goes to the front, ahead of the placeholder; a deselected one is
    * removed by equality.
    */
   public void toggleCustomLabel(boolean selected, BookListLabelInfo label) {
      if (selected) {
         this.allLabels.add(0, label);
      } else {
         this.allLabels.remove(label);
      }

      ((BookListSelectLabelFragment)this.getView()).refreshUserTabs();
   }
}
