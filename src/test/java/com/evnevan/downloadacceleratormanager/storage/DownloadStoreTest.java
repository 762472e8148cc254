package com.evnevan.downloadacceleratormanager.storage;

import static org.junit.Assert.assertEquals;

import com.evnevan.downloadacceleratormanager.database.DownloadChunk;
import com.evnevan.downloadacceleratormanager.database.DownloadTask;
import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The task store: how a new task is split into chunks, and the queries the lists and the
 * scheduler read.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadStoreTest {
    private static final long MIB = 1 << 20;

    private final BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
    private final DownloadDatabase db = app.getDownloadManager();

    /**
     * The chunks of a new task cover its bytes once, in order, in 1 MiB parts with the last one
     * taking the rest: as many as whole MiB when that exceeds the threads, else an even number up
     * to the threads; one chunk with one thread or without range support.
     */
    @Test
    public void splitCoversTheFileInChunks() {
        // size, threads, resumable (1/0), chunks expected
        long[][] cases = {{5 * MIB + 123, 4, 1, 5}, {3 * MIB / 2, 4, 1, 2}, {7 * MIB / 2, 4, 1, 4},
                {MIB / 2, 8, 1, 1}, {5 * MIB / 2, 8, 1, 2}, {5 * MIB, 1, 1, 1}, {5 * MIB, 8, 0, 1}};
        for (long[] c : cases) {
            String name = Arrays.toString(c);
            List<DownloadChunk> chunks = db.getChunksForTask(create(c[0], (int) c[1], c[2] == 1, 0, 7));
            assertEquals(name, c[3], chunks.size());
            long next = 0;
            for (int i = 0; i < chunks.size(); i++) {
                DownloadChunk chunk = chunks.get(i);
                assertEquals(name, next, chunk.getBegin());
                assertEquals(name, 0, chunk.getCurrentSize());
                // the last one ends at the size, which the range request clamps to the last byte
                next = chunk.getEnd() + 1;
                assertEquals(name, i < chunks.size() - 1 ? chunk.getBegin() + MIB : c[0] + 1, next);
            }
        }
    }

    /** Unfinished, by state, count by category and delete (with its chunks) see the same rows. */
    @Test
    public void queriesSelectByStateAndType() {
        int queued = create(3 * MIB, 4, true, 0, 1);
        int paused = create(MIB, 1, false, 5, 1);
        int done = create(MIB, 1, false, 7, 4);
        int failed = create(MIB, 1, false, 6, 4);

        assertEquals(ids(queued, paused, failed), ids(db.getUnfinishedTasks()));
        assertEquals(ids(done), ids(db.getTasksByState(7)));
        assertEquals(ids(paused), ids(db.getTasksByState(5)));
        assertEquals(ids(queued, paused, done, failed), ids(db.getTasksByState(8)));
        assertEquals(2, db.countTasksByType(1));
        assertEquals(2, db.countTasksByType(4));
        assertEquals(0, db.countTasksByType(2));
        assertEquals(4, db.countTasksByType(0));

        db.deleteTask(queued);
        assertEquals(ids(paused, done, failed), ids(db.getTasksByState(8)));
        assertEquals(0, db.getChunksForTask(queued).size());
        assertEquals(1, db.getChunksForTask(paused).size());
    }

    private int create(long size, int threads, boolean resumable, int state, int type) {
        final int[] id = new int[1];
        new DownloadTaskCreator(app, "http://127.0.0.1/f", size, "/tmp", "f" + size, type, "bin",
                threads, resumable, 1, state, message -> id[0] = Integer.parseInt(message), null);
        return id[0];
    }

    private static Set<Integer> ids(int... ids) {
        Set<Integer> set = new HashSet<>();
        for (int id : ids) {
            set.add(id);
        }
        return set;
    }

    private static Set<Integer> ids(List<DownloadTask> tasks) {
        Set<Integer> set = new HashSet<>();
        for (DownloadTask task : tasks) {
            set.add(task.getId());
        }
        return set;
    }
}
