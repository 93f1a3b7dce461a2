/*
 * Sends a document to a print job and blocks the caller until the job reports an outcome or 15
 * seconds pass. A listener records the outcome and releases a one-shot latch. After the wait, an
 * operator-attention event, a failure, a cancellation or a timeout becomes IllegalStateException,
 * while completion or end of events returns normally.
 */
package pos_print;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.print.Doc;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.event.PrintJobAdapter;
import javax.print.event.PrintJobEvent;

final class PosPrintJobHelper {

	private static final long TIMEOUT_SECONDS = 15;

	private PosPrintJobHelper() {
	}

	static void printAndWait(DocPrintJob job, Doc doc, String opisPosla) throws PrintException {
		CountDownLatch zavrsetak = new CountDownLatch(1);
		AtomicReference<String> status = new AtomicReference<>("PENDING");
		AtomicReference<Throwable> greska = new AtomicReference<>();

		// The listener is registered before print so that events fired during submission are not
		// missed.
		job.addPrintJobListener(new PrintJobAdapter() {
			@Override
			public void printJobCompleted(PrintJobEvent pje) {
				status.set("COMPLETED");
				zavrsetak.countDown();
			}

			@Override
			public void printJobFailed(PrintJobEvent pje) {
				status.set("FAILED");
				zavrsetak.countDown();
			}

			@Override
			public void printJobCanceled(PrintJobEvent pje) {
				status.set("CANCELED");
				zavrsetak.countDown();
			}

			@Override
			public void printJobNoMoreEvents(PrintJobEvent pje) {
				// Records the end of events only when no completion, failure or cancellation
				// arrived first, so it never overwrites a real outcome.
				if ("PENDING".equals(status.get())) {
					status.set("NO_MORE_EVENTS");
					zavrsetak.countDown();
				}
			}

			@Override
			public void printJobRequiresAttention(PrintJobEvent pje) {
				// Attention does not release the latch; the first such error is kept and reported
				// after the wait, ahead of any status.
				greska.compareAndSet(null,
						new IllegalStateException("Printer trazi intervenciju operatera za posao: " + opisPosla));
			}
		});

		job.print(doc, null);

		try {
			if (!zavrsetak.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
				throw new IllegalStateException("Printer nije potvrdio zavrsetak ispisa u roku od " + TIMEOUT_SECONDS
						+ " sekundi: " + opisPosla);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag before converting the interruption.
			Thread.currentThread().interrupt();
			throw new IllegalStateException("Prekinuto cekanje na ispis: " + opisPosla, e);
		}

		if (greska.get() != null) {
			throw new IllegalStateException(greska.get().getMessage(), greska.get());
		}

		String zavrsniStatus = status.get();
		if ("FAILED".equals(zavrsniStatus)) {
			throw new IllegalStateException("Printer je prijavio gresku pri ispisu: " + opisPosla);
		}
		if ("CANCELED".equals(zavrsniStatus)) {
			throw new IllegalStateException("Ispis je otkazan: " + opisPosla);
		}
	}
}
