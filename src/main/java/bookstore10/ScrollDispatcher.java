/*
 * Fans a single RecyclerView scroll callback out to every registered OnScrollListener through one
 * lazily created shared instance. Listeners are kept in insertion order without duplicates, and
 * adding, removing and dispatching all lock the same list, so a listener is never added or removed
 * halfway through a dispatch.
 */
package bookstore10;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.interfaces.OnScrollListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 滚动事件分发器
public class ScrollDispatcher extends RecyclerView.OnScrollListener
{
	private static ScrollDispatcher instance;
	private final List listeners;

	private ScrollDispatcher()
	{
		listeners = new ArrayList();
	}

	public final void addListener(OnScrollListener listener)
	{
		synchronized (listeners)
		{
			// Null and already-registered listeners are ignored, so each listener receives a given
			// event at most once.
			if (listener != null && !listeners.contains(listener))
			{
				listeners.add(listener);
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

	public final void removeListener(OnScrollListener listener)
	{
		synchronized (listeners)
		{
			// Removing a listener that was never added leaves the list unchanged.
			if (listener != null)
			{
				listeners.remove(listener);
			}
			return;
		}
	}

	public void onScrollStateChanged(RecyclerView recyclerView, int newState)
	{
		synchronized (listeners)
		{
			OnScrollListener listener;
			// The loop header calls the listener only after the body has assigned it, so each
			// listener is notified in insertion order while the list lock is held.
			for (Iterator iterator = listeners.iterator(); iterator.hasNext(); listener.onScrollStateChanged(recyclerView, newState))
			{
				listener = (OnScrollListener)iterator.next();
			}
		}
	}

	public void onScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		synchronized (listeners)
		{
			OnScrollListener listener;
			// The same pattern as the state-change dispatch: each listener gets the pixel deltas
			// of this scroll step, in insertion order.
			for (Iterator iterator = listeners.iterator(); iterator.hasNext(); listener.onScrolled(recyclerView, dx, dy))
			{
				listener = (OnScrollListener)iterator.next();
			}
		}
	}
}
