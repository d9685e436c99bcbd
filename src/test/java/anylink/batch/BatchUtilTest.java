/*
 * Tests two BatchUtil helpers: loading a BatchResultCallback by class name, and how each call
 * helper deals with an exception thrown by the callback. The nested Throwing callback throws from
 * both of its methods. The tests can therefore see that the error helper swallows the failure,
 * while the success helper lets it reach the caller.
 */
package anylink.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class BatchUtilTest {

    public static class Throwing implements BatchResultCallback {
        public void handleResult(Object context, String dir, String[] batchfile, boolean success) {
            throw new IllegalStateException("result " + success);
        }

        public void handleError(Object context, String dir, String[] batchfile, Throwable e) {
            throw new IllegalStateException("error");
        }
    }

    @Test
    public void loadsTheCallbackByNameAndReportsAnythingElseAsClassNotFound() throws Exception {
        assertTrue(BatchUtil.loadBatchResultCallback(Throwing.class.getName()) instanceof Throwing);
        // The three rejected names are a class that does not exist, a class that exists but is not
        // a callback, and the callback interface itself. Each must come out as
        // ClassNotFoundException and not as any other exception.
        for (String name : new String[] { "no.such.Callback", "java.lang.String", BatchResultCallback.class.getName() }) {
            try {
                BatchUtil.loadBatchResultCallback(name);
                fail(name);
            } catch (ClassNotFoundException expected) {
            }
        }
    }

    @Test
    public void errorCallbackFailureIsDroppedResultCallbackFailureReachesTheSender() {
        // The callback throws here, yet this call must return normally; any exception escaping it
        // fails the test.
        BatchUtil.callErrorCallback(new Throwing(), null, "/data", new String[] { "F.dat" }, new Exception("x"));
        try {
            BatchUtil.callSuccessCallback(new Throwing(), null, "/data", new String[] { "F.dat" }, true);
            fail();
        } catch (IllegalStateException e) {
            // The message "result true" shows that the success flag reached handleResult
            // unchanged.
            assertEquals("result true", e.getMessage());
        }
    }
}
