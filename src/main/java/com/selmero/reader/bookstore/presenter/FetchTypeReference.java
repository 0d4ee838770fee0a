/*
 * Holds the generic type NetInfo<MainTabMenuBean> so fastjson can parse the channel reply; the
 * task field is only stored.
 */
package com.selmero.reader.bookstore.presenter;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.MainTabMenuBean;
import com.selmero.reader.model.bean.NetInfo;

class FetchTypeReference extends TypeReference<NetInfo<MainTabMenuBean>> {
    final FetchTask task;

    FetchTypeReference(FetchTask task) {
        super();
        this.task = task;
    }
}
