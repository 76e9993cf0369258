// Stand-in for the PLM platform's session (matrix.db.Context), which can't be had here:
// only the members that the service calls, with a plain transaction flag.
package matrix.db;

public class Context {

    private boolean myTransactionActive = false;

    public boolean isTransactionActive() { return myTransactionActive; }

    public void start(boolean aCreate) { myTransactionActive = true; }

    public void commit() { myTransactionActive = false; }

    public void abort() { myTransactionActive = false; }
}
