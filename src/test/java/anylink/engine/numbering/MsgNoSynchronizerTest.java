package anylink.engine.numbering;

import anylink.common.object.CommonCache;

import org.junit.Test;

/** The timer's sync of the message numbers when the database cannot be reached (no DataSource here). */
public class MsgNoSynchronizerTest {

    @Test(timeout = 20000)
    public void syncPassesOverEntriesWhenTheDatabaseFails() {
        CommonCache.messageNumberHashtable.put("BNK1:DEMO", new MessageNumber("BNK1", "DEMO", "20261218", 1, 1, 1));
        new MsgNoSynchronizer.SyncTask(MsgNoSynchronizer.getInstance()).run(); // returns: each entry taken once
    }
}
