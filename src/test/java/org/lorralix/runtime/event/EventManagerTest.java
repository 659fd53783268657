/*
 * Checks delivery through the EventManager singleton. A listener receives only events with its own
 * id, the arguments arrive unchanged, and delivery happens on the main thread even when the event
 * is sent from another thread. Each listener records a line of name:event,session,rsp,obj followed
 * by main or bg. Because the singleton outlives the test, each test removes the listeners it
 * added.
 */
package org.lorralix.runtime.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

	/**
	 * A new list for each test instance, but the listeners registered with the singleton persist
	 * until they are removed.
	 */
	private final List<String> got = new ArrayList<String>();

	private EventListener recorder(final String name) {
		return new EventListener() {
			@Override
			public void onEvent(int eventId, int sessionId, int rspId, Object obj) {
				got.add(name + ":" + eventId + "," + sessionId + "," + rspId + "," + obj
						+ (Looper.myLooper() == Looper.getMainLooper() ? ",main" : ",bg"));
			}
		};
	}

	@Test
	public void deliversToListenersOfThatEventOnly() {
		EventManager em = EventManager.getInstance();
		EventListener a = recorder("a"), b = recorder("b");
		// a is added twice to event 4097, once with addListener and once with register, yet the
		// line at 719 shows a single delivery.
		em.addListener(4097, a);
		em.register(4097, a);
		em.addListener(4098, b);
		// Sent from the main thread, the event is delivered before sendEvent returns, because it
		// is checked without idling the looper.
		em.sendEvent(4097, 1, 2, "x");
		assertEquals("[a:4097,1,2,x,main]", got.toString());

		em.removeListener(4097, a);
		em.post(4097, 0, 0, null);
		em.clearListeners(4098);
		em.broadcast(4098, 0, 0, null);
		// After removeListener and clearListeners, no listener remains for 4097 or 4098, so the
		// count stays 1.
		assertEquals(1, got.size());
	}

	@Test
	public void backgroundEventArrivesOnMainThread() throws Exception {
		EventManager.getInstance().addListener(5, recorder("c"));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				EventManager.getInstance().sendEvent(5, 3, 0, "y");
			}
		});
		t.start();
		t.join();
		// Sending from a background thread only queues the event. Nothing arrives until the main
		// looper is idled, and then delivery happens on main.
		assertEquals(0, got.size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[c:5,3,0,y,main]", got.toString());
		EventManager.getInstance().removeListeners(5);
	}
}
