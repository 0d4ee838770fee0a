/*
 * Concrete channel presenter that sends the base page request through a ChannelFetcher built on
 * the inherited fetchBuilder and turns each paged response into list updates. Results arrive in
 * showViews and are handled by handlePageResult, which also records the page number that
 * loadNextPage counts from.
 */
package com.selmero.reader.bookstore.presenter;

import com.selmero.reader.bookstore.fetcher.ChannelFetcher;
import com.selmero.reader.bookstore.fragment.ChannelFragment;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.util.Logger;

import java.util.List;

public class ChannelPresenter extends ChannelBasePresenter {
    private final ChannelFetcher channelFetcher;

    public ChannelPresenter(ChannelFragment view) {
        super(view);

        channelFetcher = new ChannelFetcher(fetchBuilder);
    }

    @Override
    protected void requestData() {
        channelFetcher.fetch(pageParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        channelFetcher.shutdown();
    }

    @Override
    public void showViews(Object object, boolean local) {
        handlePageResult((NetInfo) object, local);
    }

    public void handlePageResult(final NetInfo netInfo, boolean isLocalData) {
        Logger.I("\u52a0\u8f7d\u66f4\u591a", items.size() + "-\u6570\u636e\u56de\u6765=\u6765\u6e90\u672c\u5730=" + isLocalData);
        // Each failure chooses between the full error view and quietly ending load-more, depending
        // on whether any items are shown yet.
        if (netInfo == null) {
            if (isItemsEmpty()) {
                showError(-1, Fetcher.NO_NET);
            } else {
                ((ChannelFragment) getView()).onLoadMoreFinished();
            }
            return;
        }
        if (netInfo.isSuccess() && netInfo.getData() != null) {
            final int current = ((NetPagerInfo) netInfo.getData()).getCurrent();
            final int pages = ((NetPagerInfo) netInfo.getData()).getPages();
            ((ChannelFragment) getView()).setNoMoreData(current == pages);
            currentPage = current;
            final List records = ((NetPagerInfo) netInfo.getData()).getRecords();
            if (records == null || records.size() <= 0) {
                if (isItemsEmpty()) {
                    showNone();
                } else {
                    ((ChannelFragment) getView()).onLoadMoreFinished();
                }
            } else {
                boolean needsClear = false;
                // A page-1 response while items exist replaces the list, and showData is told it
                // was cleared; any other page is appended.
                if (current == 1 && items.size() > 0) {
                    items.clear();
                    needsClear = true;
                }
                items.addAll(records);
                ((ChannelFragment) getView()).showData(needsClear, items);
            }
        } else if (isItemsEmpty()) {
            showError(netInfo.getCode(), netInfo.getMsg());
        } else {
            ((ChannelFragment) getView()).onLoadMoreFinished();
        }
    }
}
