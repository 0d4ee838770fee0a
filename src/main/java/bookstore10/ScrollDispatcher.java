package bookstore10;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.interfaces.OnScrollListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 滚动事件分发器
public class ScrollDispatcher extends RecyclerView.OnScrollListener
{
	/**
	 * Shared by all callers; created on the first getInstance call.
	 */
	private static ScrollDispatcher instance;
	private final List listeners;

	private ScrollDispatcher()
	{
		listeners = new ArrayList();
	}

	/**
	 * Null and already registered listeners are ignored, so each listener is called at most once
	 * per event.
	 */
	public final void addListener(OnScrollListener onscrolllistener)
	{
		List list = listeners;
		synchronized (list)
		{
			if (onscrolllistener != null && !listeners.contains(onscrolllistener))
			{
				listeners.add(onscrolllistener);
			}
			return;
		}
	}

	public static ScrollDispatcher getInstance()
	{
		if (instance == null)
		{
			instance = new ScrollDispatcher();
		}
		return instance;
	}

	public final void removeListener(OnScrollListener onscrolllistener)
	{
		List list = listeners;
		synchronized (list)
		{
			if (onscrolllistener != null)
			{
				listeners.remove(onscrolllistener);
			}
			return;
		}
	}

	/**
	 * Listeners run in registration order while the list lock is held; a listener must not add or
	 * remove listeners from inside a callback.
	 */
	public void onScrollStateChanged(RecyclerView recyclerview, int i)
	{
		List list = listeners;
		synchronized (list)
		{
			OnScrollListener onscrolllistener;
			for (Iterator iterator = listeners.iterator(); iterator.hasNext(); onscrolllistener.onScrollStateChanged(recyclerview, i))
			{
				onscrolllistener = (OnScrollListener)iterator.next();
			}
		}
	}

	public void onScrolled(RecyclerView recyclerview, int i, int j)
	{
		List list = listeners;
		synchronized (list)
		{
			OnScrollListener onscrolllistener;
			for (Iterator iterator = listeners.iterator(); iterator.hasNext(); onscrolllistener.onScrolled(recyclerview, i, j))
			{
				onscrolllistener = (OnScrollListener)iterator.next();
			}
		}
	}
}
