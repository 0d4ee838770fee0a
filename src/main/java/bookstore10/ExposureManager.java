package bookstore10;

import com.selmero.reader.callback.BaseManager;
import com.selmero.reader.interfaces.OnPagerListener;

// 曝光暂停/恢复分发: the channel page tells its auto-playing views when it leaves or comes back
public class ExposureManager extends BaseManager<OnPagerListener> {
    private static final ExposureManager instance = new ExposureManager();

    public static ExposureManager get() {
        return instance;
    }

    public static ExposureManager getInstance() {
        return instance;
    }

    public void pause() {
        for (OnPagerListener listener : listeners) {
            listener.pause();
        }
    }

    public void resume() {
        for (OnPagerListener listener : listeners) {
            listener.resume();
        }
    }
}
