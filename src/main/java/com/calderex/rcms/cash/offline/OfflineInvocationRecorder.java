/*
 * Records offline operations so they can be replayed later. Each invocation is serialized into its
 * own numbered file under a root directory, and a background daemon thread replays the unprocessed
 * ones while the application server is online. The invocations and files lists stay index-aligned:
 * add appends to both, and delete removes from both at the same index. read() reloads the files,
 * sets the file counter past the highest existing name, prunes processed records before the first
 * close-cash record and queues the rest. The open state and whether the queue is empty are
 * published as property changes, and processing begins only after startProcessing().
 */
package com.calderex.rcms.cash.offline;

import com.calderex.debug.Debug;
import com.calderex.ejb.SessionObjectCreateException;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.util.ReliableFile;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class OfflineInvocationRecorder implements PropertyChangeListener {

	// open state: terminal opened, cash not opened
	public static final Integer TERMINAL_OPEN = new Integer(1);

	// open state: cash opened
	public static final Integer CASH_OPEN = new Integer(2);

	public static final String PROPERTY_QUEUE_EMPTY = "queueEmpty";

	public static final String PROPERTY_OPEN_STATE = "openState";

	/**
	 * Null when no open-terminal or open-cash invocation is held, otherwise TERMINAL_OPEN or
	 * CASH_OPEN; only calcOpenState assigns it.
	 */
	private Integer openState;

	private Date openCashTime;

	private Long skontroId;

	// holds the invocation data
	private ArrayList invocations = new ArrayList();

	// Holds handles to the files recording the invocations
	private ArrayList files = new ArrayList();

	/**
	 * Invocations waiting to be sent, guarded by queueLock; the processor reads index 0 and
	 * removes it only after it succeeds.
	 */
	private ArrayList queue = new ArrayList();

	private ArrayList exceptionListeners = new ArrayList();

	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
			this);

	private InvocationProcessor invocationProcessor;

	/**
	 * Defaults to the queue itself. queue(), propertyChange and the processor all wait on or
	 * notify this object, so replacing it while the processor waits on the old one leaves that
	 * thread unwoken by later notifies.
	 */
	private Object queueLock = queue;

	private static final String FILE_NAME_PREFIX = "TX";

	/**
	 * Names are the prefix plus a zero-padded number, eight characters in all, e.g. TX000042;
	 * read() accepts only names of exactly this length.
	 */
	private static final int FILE_NAME_LENGTH = 8;

	private boolean queueEmpty = true;

	private File rootDir;

	/**
	 * Highest number used in a file name; the next file gets this plus one, and it resets to 0
	 * once every invocation is deleted.
	 */
	private int lastInvocationId;

	public OfflineInvocationRecorder(File rootDir) {
		this.rootDir = rootDir;
	}

	public void setQueueLock(Object queueLock) {
		this.queueLock = queueLock;
	}

	public void addExceptionListener(
			OfflineInvocationExceptionListener listener) {
		synchronized (exceptionListeners) {
			exceptionListeners.add(listener);
		}
	}

	public void removeExceptionListener(
			OfflineInvocationExceptionListener listener) {
		synchronized (exceptionListeners) {
			exceptionListeners.remove(listener);
		}
	}

	/**
	 * Listeners run on the calling thread, which is the processor thread in run(), while the
	 * listener-list lock is held.
	 */
	private void fireExceptionEvent(OfflineInvocation invocation, Throwable e) {

		synchronized (exceptionListeners) {

			OfflineInvocationExceptionEvent evt =
					new OfflineInvocationExceptionEvent(this, invocation, e);

			for (int i = 0; i < exceptionListeners.size(); i++)
				((OfflineInvocationExceptionListener) exceptionListeners
						.get(i)).exceptionOccurred(evt);
		}
	}

	/**
	 * Deletes processed OfflineInvocation objects that are records of events
	 * that happened before a close cash event.
	 */
	public void deleteClosedInvocations() {

		synchronized (invocations) {

			// Get the index of the first CloseCash.

			int closeIndex = -1;

			// The array snapshot keeps the original positions stable while delete() removes
			// entries from the list during the loop.
			OfflineInvocation aInvocations[] =
					(OfflineInvocation[]) invocations
							.toArray(new OfflineInvocation[invocations.size()]);

			for (int i = 0; i < aInvocations.length; i++) {

				if (aInvocations[i] instanceof CloseCashInvocation) {

					closeIndex = i;
					break;
				}
			}

			// Delete all invocations before the CloseCash, but only
			// if they are processed

			if (closeIndex != -1) {

				// Unprocessed records before the close are kept because they still need sending.
				// For example, with [open (processed), sale (unprocessed), close], only open is
				// deleted.
				for (int i = 0; i < closeIndex; i++) {

					if (aInvocations[i].isProcessed())
						delete(aInvocations[i], false);
				}
			}

			// Run once here because delete(…, false) skips the recalculation for each entry.
			calcOpenState();
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Reads all the invocations from the file system and queues those which
	 * are not processed yet.
	 */
	public void read() throws IOException, ClassNotFoundException {

		// Gets all files beginning with the prefix and of the correct length
		ReliableFile afile[] = ReliableFile.list(rootDir);

		for (int i = 0; i < afile.length; i++) {

			if (afile[i].getName().startsWith(FILE_NAME_PREFIX)
					&& afile[i].getName().length() == FILE_NAME_LENGTH)
				files.add(afile[i]);
		}

		// Sorts the files by name

		Collections.sort(files, new Comparator() {
			// Comparing names as text gives numeric order because every accepted name has the same
			// length and zero padding.
			public int compare(Object a, Object b) {
				return ((ReliableFile) a).getName().compareTo(
						((ReliableFile) b).getName());
			}
		});

		// Last invocation id is the greatest file's id

		if (files.size() > 0)
			lastInvocationId = Integer.parseInt(((ReliableFile) files.get(files
					.size() - 1)).getName().substring(FILE_NAME_PREFIX.length()));

		// Reads the Invocation objects and adds them to the instance

		for (int i = 0; i < files.size(); i++) {

			// Each file holds one serialized invocation, and filling the list in sorted file order
			// keeps invocations aligned with files. A file that fails to deserialize aborts read()
			// with the exception.
			invocations.add(new ObjectInputStream(new ByteArrayInputStream(
					((ReliableFile) files.get(i)).read())).readObject());
		}

		// Pruning happens before queueing, so deleted records are never queued.
		deleteClosedInvocations();

		synchronized (queueLock) {

			// Queues all invocations which are not processed

			for (int i = 0; i < invocations.size(); i++)
				if (!((OfflineInvocation) invocations.get(i)).isProcessed())
					queue.add(invocations.get(i));

			// Fires queueEmpty listeners while queueLock is held.
			setQueueEmpty(queue.isEmpty());
		}
	}

	public Long getSkontroId() {
		return skontroId;
	}

	/**
	 * Returns the currency of the first open-cash invocation held, or null if there is none.
	 */
	public String getCurrency() {

		synchronized (invocations) {

			for (int i = 0; i < invocations.size(); i++) {

				if (invocations.get(i) instanceof OpenCashInvocation)
					return ((OpenCashInvocation) invocations.get(i))
							.getCurrency();
			}
		}

		return null;
	}

	public Integer getOpenState() {
		return openState;
	}

	public Date getOpenCashTime() {
		return openCashTime;
	}

	/**
	 * An open-cash record gives CASH_OPEN, and the last such record in list order supplies the
	 * open time and skontro id. Otherwise an open-terminal record gives TERMINAL_OPEN, and with
	 * neither the state is null. Close records are not examined, so the state drops only when the
	 * opening records are deleted.
	 */
	private void calcOpenState() {

		synchronized (invocations) {

			Integer oldValue = openState;
			boolean terminal = false;
			boolean cash = false;

			for (int i = 0; i < invocations.size(); i++) {

				if (invocations.get(i) instanceof OpenCashInvocation) {

					OpenCashInvocation invocation =
							(OpenCashInvocation) invocations.get(i);
					openCashTime = invocation.getAcquisitionTime();
					skontroId = invocation.getSkontroId();
					cash = true;

				} else if (invocations.get(i) instanceof OpenTerminalInvocation)
					terminal = true;
			}

			if (cash) {
				openState = CASH_OPEN;
			} else {
				openCashTime = null;
				skontroId = null;
				if (terminal) {
					openState = TERMINAL_OPEN;
				} else {
					openState = null;
				}
			}

			// Skipped only when both values are null; PropertyChangeSupport itself suppresses
			// events whose old and new values are equal and non-null.
			if (oldValue != null || openState != null)
				propertyChangeSupport.firePropertyChange(PROPERTY_OPEN_STATE,
						oldValue, openState);
		}
	}

	/**
	 * Creates a new name for a file according to the lastInvocationId value.
	 * 
	 * @return new file name
	 */
	private String createNewFileName() {

		// With lastInvocationId 41, the buffer is "TX42"; zeros are then inserted right after the
		// prefix until it reaches eight characters, giving "TX000042".
		final StringBuffer buffer = new StringBuffer();

		int fileNr = lastInvocationId + 1;

		buffer.append(FILE_NAME_PREFIX).append(fileNr);

		while (buffer.length() < FILE_NAME_LENGTH)
			buffer.insert(FILE_NAME_PREFIX.length(), '0');

		return buffer.toString();
	}

	private byte[] objectToBytes(final Object object) throws IOException {

		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream flushes the serialized data into the byte buffer before it is copied
		// out.
		final ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();

		return bytes.toByteArray();
	}

	/**
	 * Adds an Invocation and stores it in a file.
	 * <p>
	 * An IllegalArgumentException is thrown if an Invocation is added twice.
	 */
	public void add(OfflineInvocation invocation) {

		// Duplicates are detected with equals. The file is written before either list changes, so
		// an IOException leaves memory untouched; the error goes to CashCentral as fatal rather
		// than to the caller.
		try {

			synchronized (invocations) {

				// throws an IllegalAgrumentException, see documentation
				if (invocations.contains(invocation))
					throw new IllegalArgumentException(
							"invocation allready added");

				final ReliableFile file = new ReliableFile(rootDir,
						createNewFileName());

				file.write(objectToBytes(invocation));

				invocations.add(invocation);
				files.add(file);

				// Matches the number just used in the new file name.
				lastInvocationId++;

				calcOpenState();
			}

		} catch (IOException e) {
			CashCentral.getInstance().fatalException(
					new OfflineDirectoryException(e));
		}
	}

	/**
	 * Saves the Invocation data in a file.
	 */
	public void save(OfflineInvocation invocation) {

		synchronized (invocations) {

			// Relies on index alignment with files; an invocation that was never added gives -1,
			// and files.get then throws.
			int i = invocations.indexOf(invocation);

			try {

				((ReliableFile) files.get(i))
						.write(objectToBytes(invocation));

			} catch (IOException e) {
				CashCentral.getInstance().fatalException(
						new OfflineDirectoryException(e));
			}
		}
	}

	public void delete(OfflineInvocation invocation) {
		delete(invocation, true);
	}

	private void delete(OfflineInvocation invocation, boolean calcOpenState) {

		synchronized (invocations) {

			int i = invocations.indexOf(invocation);

			final ReliableFile file = (ReliableFile) files.get(i);

			// Entries leave both lists before the file is deleted. If deletion fails, the method
			// returns after reporting it, so the id reset and open-state recalculation do not run.
			invocations.remove(i);
			files.remove(i);

			try {

				file.delete();

			} catch (IOException e) {
				CashCentral.getInstance().fatalException(
						new OfflineDirectoryException(e));
				return;
			}

			// With nothing left, numbering restarts at TX000001.
			if (invocations.isEmpty())
				lastInvocationId = 0;

			if (calcOpenState)
				calcOpenState();
		}
	}

	public void queue(OfflineInvocation invocation) {

		synchronized (queueLock) {

			queue.add(invocation);
			setQueueEmpty(false);
			// Wakes one thread waiting on queueLock, such as an idle processor.
			queueLock.notify();
		}
	}

	/**
	 * Callers hold queueLock, so listeners run under that lock.
	 */
	private void setQueueEmpty(boolean queueEmpty) {

		boolean oldValue = this.queueEmpty;
		this.queueEmpty = queueEmpty;
		propertyChangeSupport.firePropertyChange(PROPERTY_QUEUE_EMPTY,
				oldValue, this.queueEmpty);
	}

	public boolean isQueueEmpty() {
		return queueEmpty;
	}

	/**
	 * Synchronized so that concurrent calls create at most one processor; its constructor starts
	 * the thread.
	 */
	public synchronized void startProcessing() {

		if (invocationProcessor == null)
			invocationProcessor = new InvocationProcessor(this);
	}

	public void propertyChange(final PropertyChangeEvent evt) {

		// The processor's wait loop rechecks the online flag only after a notify, so coming online
		// must wake it here.
		if (evt.getPropertyName().equals("appServerOnline"))
			if (CashCentral.getInstance().isAppServerOnline())
				synchronized (queueLock) {
					queueLock.notify();
				};
	}

	private static class InvocationProcessor extends Thread {

		private static final long RETRY_INTERVAL = 30000L; // 30 seconds

		private final OfflineInvocationRecorder recorder;

		private InvocationProcessor(OfflineInvocationRecorder recorder) {

			this.recorder = recorder;
			setDaemon(true);
			start();
		}

		/**
		 * Loops forever. It waits for a non-empty queue and an online server, then peeks at the
		 * head and processes it outside the lock. The head is removed only after success, so a
		 * failed invocation stays first and is retried.
		 */
		public void run() {

			for (;;)
				try {

					OfflineInvocation invocation = null;

					synchronized (recorder.queueLock) {

						// Equivalent to waiting while the queue is empty or the server is offline.
						while (recorder.queue.isEmpty()
								|| (!recorder.queue.isEmpty() && !CashCentral
										.getInstance().isAppServerOnline()))
							recorder.queueLock.wait();

						invocation = (OfflineInvocation) recorder.queue.get(0);
					}

					try {

						invocation.process();

						// Records flagged for deletion are removed outright. Others are marked
						// processed and rewritten, so a later read() neither queues them again nor
						// keeps them past pruning.
						if (invocation.isDeleteProcessed())
							recorder.delete(invocation);
						else {
							invocation.setProcessed(true);
							recorder.save(invocation);
						}

						synchronized (recorder.queueLock) {
							recorder.queue.remove(0);
							recorder.setQueueEmpty(recorder.queue.isEmpty());
						}

					} catch (Throwable e) {

						Debug.exception(e);
						// notify listeners
						recorder.fireExceptionEvent(invocation, e);

						// These failures clear the online flag, so the loop waits until a later
						// online notification. Any other throwable causes a 30-second sleep and
						// then a retry of the same head.
						if (e instanceof RemoteException
								|| e instanceof SessionObjectCreateException
								|| e instanceof RuntimeException
								|| e instanceof Error) {

							CashCentral.getInstance()
									.clearAppServerOnlineFlag();

						} else
							try {

								sleep(RETRY_INTERVAL);

							} catch (InterruptedException ie) {/* ignore */}
					}

				} catch (InterruptedException e) {/* ignore */}
		}
	}
}
