package lib.event.bus;

import de.greenrobot.event.EventBus;

/**
 * The app's access to its event bus: the same default EventBus that BaseActivity registers every
 * screen on, so an event posted here reaches their onEventMainThread methods too.
 */
public class EventBusHelper {

	private static final EventBusHelper instance = new EventBusHelper();

	private EventBusHelper() {
	}

	public static EventBusHelper getInstance() {
		return instance;
	}

	/**
	 * Registers the subscriber's onEvent methods; a subscriber already registered stays as it is.
	 */
	public void register(Object subscriber) {
		if (!EventBus.getDefault().isRegistered(subscriber)) {
			EventBus.getDefault().register(subscriber);
		}
	}

	public void post(Object event) {
		EventBus.getDefault().post(event);
	}
}
