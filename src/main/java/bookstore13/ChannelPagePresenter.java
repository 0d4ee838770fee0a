/*
 * Pages through the modules of one channel tab. fetchData hands the base class's pageParams to a
 * ChannelFetcher built on the base fetch builder, and showViews merges each returned page into the
 * shared channels list. The fetcher is shut down in onDestroy.
 */
package bookstore13;

import com.selmero.reader.bookstore.fetcher.ChannelFetcher;
import com.selmero.reader.bookstore.fragment.ChannelFragment;
import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.util.Logger;

import java.util.List;

/**
 * 栏目分节选卡(列表)的内容：分页加载
 */
public class ChannelPagePresenter extends ChannelPresenterBase<NetPagerInfo<ChannelData>> {
    private final ChannelFetcher pageFetcher = new ChannelFetcher(super.fetchBuilder);

    public ChannelPagePresenter(ChannelFragment view) {
        super(view);
    }

    @Override
    protected void fetchData() {
        pageFetcher.fetch(super.pageParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageFetcher.shutdown();
    }

    @Override
    public void showViews(NetInfo<NetPagerInfo<ChannelData>> data, boolean fromCache) {
        Logger.E("加载更多", super.channels.size() + "-数据回来=来源本地=" + fromCache);
        // When the list already has content, a failed or empty reply only ends the loading
        // indicator; an error or empty state replaces the screen only when nothing has loaded yet.
        if (data == null) {
            if (isListEmpty())
                showError(-1, Fetcher.NO_NET);
            else getView().finishLoading();
            return;
        }

        if (data.isSuccess() && data.getData() != null) {
            int current = data.getData().getCurrent();
            int pages = data.getData().getPages();
            // The last page is the one where current equals pages; for example, page 3 of 3 stops
            // further loading, while page 2 of 3 allows it.
            getView().setNoMoreData(current == pages);
            super.currentPage = current;
            List<ChannelData> list = data.getData().getRecords();
            if (list != null && list.size() > 0) {
                boolean firstPage = false;
                // A page 1 that arrives while data is already held, as after a refresh, replaces
                // the list instead of appending to it, and firstPage tells the view so.
                if (current == 1 && !channels.isEmpty()) {
                    firstPage = true;
                    channels.clear();
                }
                channels.addAll(list);
                getView().onDataLoaded(firstPage, channels);
            } else {
                if (isListEmpty())
                    showNone();
                else
                    getView().finishLoading();
            }
        } else {
            if (isListEmpty())
                showError(data.getCode(), data.getMsg());
            else getView().finishLoading();
        }
    }
}
