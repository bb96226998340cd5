/*
 * Runnable posted to the main looper that flags the SyncManager changed and notifies its
 * observers.
 */
package app.session;

public class SyncNotifier implements Runnable {

	public final SyncManager syncManager;
	
	public SyncNotifier(SyncManager syncManager) {
		this.syncManager = syncManager;
	}

	@Override
	public void run() {
		// Observable.notifyObservers does nothing unless setChanged ran first, so the order
		// matters.
		SyncManager.markChanged(syncManager);
		syncManager.notifyObservers();
	}
}
