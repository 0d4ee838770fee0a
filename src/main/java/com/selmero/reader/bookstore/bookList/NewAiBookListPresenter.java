/*
 * Drives an AI book-list screen: a question passes a check request, is answered through a streamed
 * chat request, and the generated list is then polled for, fetched in detail, and its mind-map
 * image downloaded for display, sharing or saving. Every server reply comes back through a Fetcher
 * listener and is pushed to the NewAiBookListFragment returned by getView(). The shared askItem
 * and params hold the current question, and its chatId ties stream chunks and polls to it, so
 * chunks carrying any other chatId are dropped. A main-looper Handler replays stream chunks and
 * also schedules the ten-second poll retries, so clearing it in release cancels both. fetchInfo
 * reads askItem's chatId, so submitQuestion must have run first.
 */
package com.selmero.reader.bookstore.bookList;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.app.PermissionHelper;
import com.selmero.reader.bookstore.model.AiAskItemInfo;
import com.selmero.reader.bookstore.model.AiBooklistConfigInfo;
import com.selmero.reader.bookstore.model.BookListLabelInfo;
import com.selmero.reader.callback.GlideLoadListener;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NewAiBookListPresenter extends FragmentPresenter {
    /**
     * Each fetcher is built lazily by its init method and dropped in release, after which the next
     * init builds a fresh one.
     */
    private Fetcher infoFetcher;
    private Fetcher checkFetcher;
    private Fetcher chatFetcher;
    /**
     * Holds the question being answered, reused across questions; its askState goes from 1
     * (submitted) to 2 (first chunk shown) to 3 (stream done).
     */
    private AiAskItemInfo askItem;
    /**
     * Raw list of BookListLabelInfo; the constructor puts an extension entry in it, and added
     * labels are inserted in front of it.
     */
    private List labels = new ArrayList();
    /**
     * Set only when the cover download succeeds; shareBitmap and both save paths do nothing while
     * it is null or recycled.
     */
    private Bitmap bitmap;
    private String imageUrl;
    private String listId;
    /**
     * Runs on the main thread, so the fragment can be updated directly; each message carries one
     * AiAskItemInfo chunk posted by the chat listener.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (askItem == null) {
                return;
            }
            AiAskItemInfo info = (AiAskItemInfo) msg.obj;
            String content = info.getContent();
            // A chunk queued for an earlier question arrives after submitQuestion has replaced the
            // chatId, so it is discarded here instead of being mixed into the new answer.
            if (!Objects.equals(askItem.getChatId(), info.getChatId())) {
                return;
            }
            // The first chunk replaces the empty content and copies the metadata fields; it does
            // not call onAnswerUpdate.
            if (askItem.getAskState() == 1) {
                askItem.setAskState(2);
                askItem.setContent(content);
                askItem.setType(info.getType());
                askItem.setFeedback(info.getFeedback());
                askItem.setChatData(info.getChatData());
            } else {
                // The "[DONE]" sentinel ends the stream and is never appended; resetting progress
                // lets the next stream start its delays from zero again.
                if ("[DONE]".equals(content)) {
                    askItem.setAskState(3);
                    progress = 0;
                    ((NewAiBookListFragment) getView()).onAnswerComplete();
                    return;
                }
                // Later chunks are concatenated, and the full text so far is sent to the view each
                // time, not just the new piece.
                askItem.setContent(askItem.getContent() + content);
                ((NewAiBookListFragment) getView()).onAnswerUpdate(false, askItem.getContent());
            }
        }
    };
    /**
     * Accumulated delay in milliseconds for the next stream chunk; reset when a stream starts,
     * ends or fails.
     */
    private int progress = 0;
    /**
     * Counts poll retries across both the pending and the error paths; only release sets it back
     * to zero.
     */
    private int retryCount = 0;

    public NewAiBookListPresenter(NewAiBookListFragment view) {
        super(view);
        BookListLabelInfo labelInfo = new BookListLabelInfo();
        labelInfo.setExtLabel(true);
        labelInfo.setName("新增标签");
        labels.add(labelInfo);
        params = new JSONObject();
    }

    /**
     * Handles polls of the generation status: "failed" gives up at once, "completed" moves on to
     * the detail fetch, and any other status or a network error schedules another poll.
     */
    static class BookListPollListener extends Fetcher.OnFetchFinishListener {
        final NewAiBookListPresenter presenter;

        BookListPollListener(NewAiBookListPresenter presenter) {
            this.presenter = presenter;
        }


        public void handlePollResult(NetInfo info, boolean fromCache) {
            // A reply without data is treated like a network error, so it also counts toward the
            // retry limit.
            if (info.getData() == null) {
                showError(-1, "");
                return;
            }
            String state = ((JSONObject) info.getData()).getString("status");
            if ("failed".equals(state)) {
                PluginRely.showToast("书单生成失败！");
                // onBackPress returning false means the view did not handle the back itself, so
                // the fragment is finished.
                if (!((NewAiBookListFragment) presenter.getView()).onBackPress()) {
                    ((NewAiBookListFragment) presenter.getView()).finish();
                }
                ((NewAiBookListFragment) presenter.getView()).setProgress3(100);
                return;
            }
            if ("completed".equals(state)) {
                presenter.listId = ((JSONObject) info.getData()).getString("listId");
                presenter.imageUrl = ((JSONObject) info.getData()).getString("mindmap");
                ((NewAiBookListFragment) presenter.getView()).setProgress3(100);
                presenter.fetchListDetail();
            } else {
                // With ten retries ten seconds apart, polling stops after roughly 100 seconds;
                // pending posts are removed so no extra poll fires.
                if (presenter.retryCount >= 10) {
                    presenter.handler.removeCallbacksAndMessages(null);
                    PluginRely.showToast("书单生成失败！");
                    ((NewAiBookListFragment) presenter.getView()).setProgress3(100);
                    if (!((NewAiBookListFragment) presenter.getView()).onBackPress()) {
                        ((NewAiBookListFragment) presenter.getView()).finish();
                    }
                    return;
                }
                // The progress shown is retryCount times ten, for example 30 after the third
                // retry, which reaches 100 on the tenth.
                presenter.handler.postDelayed(() -> presenter.fetchInfo(), 10 * 1000);
                presenter.retryCount++;
                ((NewAiBookListFragment) presenter.getView()).setProgress3(presenter.retryCount * 10);
            }
        }

        @Override
        public void showError(int code, String msg) {
            // Same limit and progress scale as a pending status, so errors and slow generation
            // share one budget of ten retries.
            if (presenter.retryCount >= 10) {
                presenter.handler.removeCallbacksAndMessages(null);
                ((NewAiBookListFragment) presenter.getView()).setProgress3(100);
                PluginRely.showToast("书单生成失败！");
                if (!((NewAiBookListFragment) presenter.getView()).onBackPress()) {
                    ((NewAiBookListFragment) presenter.getView()).finish();
                }
                return;
            }
            presenter.handler.postDelayed(() -> presenter.fetchInfo(), 10 * 1000);
            presenter.retryCount++;
            ((NewAiBookListFragment) presenter.getView()).setProgress3(presenter.retryCount * 10);
        }

        @Override
        public void showViews(Object result, boolean fromCache) {
            handlePollResult((NetInfo) result, fromCache);
        }

    }

    /**
     * Request body shared by the check and chat POSTs; submitQuestion fills text and chatId, and
     * the check listener reads text back for showThinking.
     */
    private final JSONObject params;

    /**
     * Downloads the mind-map image from imageUrl, which the completed poll set.
     */
    private void loadCoverImage() {
        GlideLoader.downloadImage(imageUrl, new GlideLoadListener() {
            @Override
            public void onResponse(Object resource, String url, boolean isCache) {
                handleBitmap((Bitmap) resource, url, isCache);
            }

            // Keeps the bitmap for sharing and saving as well as showing it; on error the cover is
            // shown empty and the previous bitmap field is left as it was.
            public void handleBitmap(Bitmap bitmap, String url, boolean isCache) {
                NewAiBookListPresenter.this.bitmap = bitmap;
                ((NewAiBookListFragment) getView()).showCover(bitmap);
            }

            @Override
            public void onError(Exception e, String url) {
                ((NewAiBookListFragment) getView()).showCover(null);
            }

            @Override
            public boolean thread() {
                return false;
            }
        });
    }

    private void initInfoFetcher() {
        if (infoFetcher == null) {
            this.infoFetcher = new Fetcher.Build().setOnFetchListener(new BookListPollListener(this)).build(value -> JSONObject.parseObject(value, new TypeReference<NetInfo<JSONObject>>() {
            }));
        }
    }

    private void initCheckFetcher() {
        if (checkFetcher == null) {
            // The check reply carries a Boolean; the chat stream only starts when the server
            // answers true.
            this.checkFetcher = new Fetcher.Build().setDefHeadContent().setOnFetchListener(new Fetcher.OnFetchFinishListener() {
                public void handleResult(NetInfo info, boolean fromCache) {
                    // A null reply, missing data or false all mean the question is rejected, and
                    // the user is asked to rephrase.
                    if (info == null || info.getData() == null || !((Boolean) info.getData())) {
                        PluginRely.showToast("抱歉，暂未理解您的问题，换个问题试试呢~");
                        return;
                    }
                    ((NewAiBookListFragment) getView()).showThinking(params.getString("text"));
                    // The chat request reuses params, so it sends the same text and chatId that
                    // were just checked.
                    startChatStream();
                }

                @Override
                public void showError(int code, String msg) {
                    PluginRely.showToast(msg);
                }

                @Override
                public void showViews(Object result, boolean fromCache) {
                    handleResult((NetInfo) result, fromCache);
                }
            }).build(value -> JSONObject.parseObject(value, new TypeReference<NetInfo<Boolean>>() {
            }));
        }
    }

    private void initChatFetcher() {
        if (chatFetcher == null) {
            // setEventStream makes this fetcher deliver the reply chunk by chunk, each parsed into
            // an AiAskItemInfo and passed to handleResult.
            chatFetcher = new Fetcher.Build().setDefHeadContent().setEventStream().setOnFetchListener(new Fetcher.OnFetchFinishListener() {
                public void handleResult(AiAskItemInfo info, boolean fromCache) {
                    if (!Objects.equals(askItem.getChatId(), info.getChatId())) {
                        return;
                    }
                    // Each streamed chunk is shown a little later than the previous one
                    progress = progress + 100;
                    handler.sendMessageDelayed(handler.obtainMessage(0, info), progress);
                }

                @Override
                public void showError(int code, String msg) {
                    // A stream error shows the message in the answer area with the error flag set,
                    // and the delay restarts at zero for the next attempt.
                    progress = 0;
                    ((NewAiBookListFragment) getView()).onAnswerUpdate(true, msg);
                }

                @Override
                public void showViews(Object result, boolean fromCache) {
                    handleResult((AiAskItemInfo) result, fromCache);
                }
            }).build(value -> JSONObject.parseObject(value, new TypeReference<AiAskItemInfo>() {
            }));
        }
    }

    /**
     * Loads the list for listId, shows it, then starts the cover download.
     */
    private void fetchListDetail() {
        new Fetcher.Build().setParams("id", listId).setOnFetchListener(new Fetcher.OnFetchFinishListener() {
            public void handleResult(NetInfo info, boolean fromCache) {
                ((NewAiBookListFragment) getView()).showBookList((BookListInfo) info.getData());
                loadCoverImage();
            }

            @Override
            public void showError(int code, String msg) {
                PluginRely.showToast(msg);
            }

            public void showView(Object result, boolean fromCache) {
                handleResult((NetInfo) result, fromCache);
            }
        }).build(value -> JSONObject.parseObject(value, new TypeReference<NetInfo<BookListInfo>>() {
        })).fetch_Get(UrlManager.getBasePath() + "/api/front/book-list/detail");
    }

    /**
     * Loads the hint prompts and a random question for the input area; any failure finishes the
     * fragment.
     */
    private void fetchConfig() {
        new Fetcher.Build().setOnFetchListener(new Fetcher.OnFetchFinishListener() {
            public void handleResult(NetInfo info, boolean fromCache) {
                // An empty reply is routed through showError, so it also closes the screen.
                if (info == null || info.getData() == null) {
                    showError(-1, "请关闭后重试！");
                    return;
                }
                AiBooklistConfigInfo config = (AiBooklistConfigInfo) info.getData();
                ((NewAiBookListFragment) getView()).setHintAndKeywords(config.getDefaultPrompts(), config.getRandomQuestion());
            }

            @Override
            public void showError(int code, String msg) {
                ((NewAiBookListFragment) getView()).finish();
                PluginRely.showToast(msg);
            }

            @Override
            public void showViews(Object result, boolean fromCache) {
                handleResult((NetInfo) result, fromCache);
            }
        }).build(value -> JSONObject.parseObject(value, new TypeReference<NetInfo<AiBooklistConfigInfo>>() {
        })).fetch(UrlManager.getBasePath() + "/api/meta-ai/book-list/config");
    }

    /**
     * Starts a new answer stream; clearing imageUrl and listId keeps a previous list's id and
     * image from being used before this one completes.
     */
    private void startChatStream() {
        initChatFetcher();
        progress = 0;
        imageUrl = null;
        listId = null;
        chatFetcher.build.setJsonParams(params.toJSONString());
        chatFetcher.fetch_Post(UrlManager.getBasePath() + "/api/meta-ai/book-list/chat");
    }

    public void removeLabel(BookListLabelInfo labelInfo) {
        labels.remove(labelInfo);
        ((NewAiBookListFragment) getView()).loadLabels();
    }

    public List getLabels() {
        return labels;
    }

    /**
     * Request code 111 passed here is the one onActivityResult checks to pick up the collect state
     * changed on the detail page.
     */
    public void openDetailPage() {
        Intent intent = new Intent();
        intent.putExtra("href", "meta_bookstore/bookList2Detail?id=" + listId);
        intent.putExtra("requestCode", 111);
        PluginRely.jump(7, intent);
    }

    /**
     * Does nothing until a completed poll has set listId.
     */
    public void openBookListPage() {
        if (TextUtils.isEmpty(listId)) {
            return;
        }
        String url = Router.makePluginUrl("meta_bookstore") + "/newBookList2";
        Bundle bundle = new Bundle();
        bundle.putBoolean("newActivity", true);
        bundle.putString("id", listId);
        startUrl(url, bundle);
    }

    /**
     * Hands the cover bitmap over through PluginRely before jumping, so the target page can read
     * it.
     */
    public void shareBitmap() {
        if (null == bitmap || bitmap.isRecycled()) {
            return;
        }
        PluginRely.setPhotoBitmap(bitmap);
        PluginRely.jump(112, new Intent());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the result omits isCollect, the fragment's current collected state is kept.
        if (requestCode == 111 && resultCode == 111 && data != null) {
            boolean isCollect = data.getBooleanExtra("isCollect", ((NewAiBookListFragment) getView()).isCollected());
            ((NewAiBookListFragment) getView()).setCollectedState(isCollect);
        }
    }

    /**
     * Storage permissions needed before writing the image into the gallery.
     */
    String[] permissions = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Returns true when the request code 7777 from showPermissionDialog is handled here, false so
     * callers can route other codes elsewhere.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 7777) {
            if (PermissionHelper.verifyPermissions(grantResults)) {
                if (null == bitmap || bitmap.isRecycled()) {
                    return true;
                }
                // The image is named after the current time in milliseconds, so repeated saves get
                // different names.
                if (BitmapUtil.saveImageToGallery(((NewAiBookListFragment) getView()).getContext(), bitmap, String.valueOf(System.currentTimeMillis())))
                    PluginRely.showToast("下载完成");
                else
                    PluginRely.showToast("下载异常");
            } else {
                PluginRely.showToast("授权失败");
            }
            return true;
        }
        return false;
    }

    /**
     * Polls the generation status for the current chatId; BookListPollListener decides whether to
     * poll again.
     */
    public void fetchInfo() {
        initInfoFetcher();
        infoFetcher.build.setParams("chatId", askItem.getChatId());
        infoFetcher.fetch(UrlManager.getBasePath() + "/api/meta-ai/book-list/info");
    }

    public void saveBitmapToGallery() {
        if (null == bitmap || bitmap.isRecycled()) {
            return;
        }
        // A non-empty result from checkPermission means a permission is missing, so the user is
        // shown the explanation dialog instead of saving.
        if (PermissionHelper.checkPermission(permissions).length > 0) {
            showPermissionDialog();
            return;
        }
        if (BitmapUtil.saveImageToGallery(((NewAiBookListFragment) getView()).getContext(), bitmap, String.valueOf(System.currentTimeMillis())))
            PluginRely.showToast("下载完成");
        else
            PluginRely.showToast("下载异常");
    }

    /**
     * The left button is hidden, so the only action is the right one, which dismisses and asks for
     * the storage permissions with code 7777.
     */
    public void showPermissionDialog() {
        new CenterCommentDialog(((NewAiBookListFragment) getView()).getContext()).setTitle("下载图片需要你的授权")
                .setContent("下载图片需要存储权限请在后续的授权对话框选择[允许],否则将无法选择图片下载")
                .left(v -> v.setVisibility(View.GONE))
                .right(v -> v.setText("我知道了")).setOnDialogClickListener((dialog, which, view) -> {
                    dialog.dismiss();
                    PermissionHelper.requestPermissionIfNeed(((NewAiBookListFragment) getView()).getContext(), permissions, 7777, 1);
                }).show();
    }

    /**
     * Guards fetchConfig so the config loads once per presenter even though onStart can run many
     * times.
     */
    private boolean configLoaded = false;

    @Override
    public void onStart() {
        super.onStart();
        if (!configLoaded) {
            configLoaded = true;
            fetchConfig();
        }
    }

    public void addLabel(String label) {
        BookListLabelInfo labelInfo = new BookListLabelInfo();
        labelInfo.setName(label);
        // Inserting at index 0 keeps new labels ahead of the extension entry the constructor
        // added.
        labels.add(0, labelInfo);
        ((NewAiBookListFragment) getView()).loadLabels();
    }

    /**
     * Starts a question; the answer itself only begins once the check request succeeds.
     */
    public void submitQuestion(String question) {
        initCheckFetcher();
        if (askItem == null) {
            askItem = new AiAskItemInfo();
        }
        askItem.setAskState(1);
        askItem.setContent("");
        // Platform plus the current millisecond gives each question a new chatId, which is what
        // lets stale stream chunks be recognised and dropped.
        askItem.setChatId(PluginRely.getPlatform() + System.currentTimeMillis());

        params.put("text", question);
        params.put("chatId", askItem.getChatId());
        checkFetcher.build.setJsonParams(params.toJSONString());
        checkFetcher.fetch_Post(UrlManager.getBasePath() + "/api/meta-ai/book-list/check");
    }

    /**
     * Detaches listeners so late replies no longer reach the view, and clears queued chunks and
     * scheduled polls; the fetchers are rebuilt on next use.
     */
    public void release() {
        if (infoFetcher != null) {
            infoFetcher.build.setOnFetchListener(null);
            infoFetcher = null;
        }
        if (checkFetcher != null) {
            checkFetcher.build.setOnFetchListener(null);
            checkFetcher = null;
        }
        if (chatFetcher != null) {
            chatFetcher.build.setOnFetchListener(null);
            chatFetcher = null;
        }
        handler.removeCallbacksAndMessages(null);
        retryCount = 0;
    }

    /**
     * isCollected is the current state: true sends a cancel request, and on success the view is
     * switched to the opposite state.
     */
    public void setCollected(boolean isCollected) {
        ((NewAiBookListFragment) getView()).showProgressDialog("");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isCancel", isCollected);
        jsonObject.put("listId", listId);
        //收藏/取消收藏
        new Fetcher.Build().setDefHeadContent().setJsonParams(jsonObject.toJSONString()).setOnFetchListener(new Fetcher.OnFetchFinishListener() {
            public void handleResult(NetInfo info, boolean fromCache) {
                ((NewAiBookListFragment) getView()).hideProgressDialog();
                ((NewAiBookListFragment) getView()).setCollectedState(!isCollected);
            }

            @Override
            public void showError(int code, String message) {
                ((NewAiBookListFragment) getView()).hideProgressDialog();
                PluginRely.showToast(message);
            }

            public void showView(Object result, boolean fromCache) {
                handleResult((NetInfo) result, fromCache);
            }
        }).build(value -> JSONObject.parseObject(value, new TypeReference<NetInfo<Boolean>>() {
        })).fetch_Post(UrlManager.getBasePath() + "/api/front/book-list/collect");
    }
}
