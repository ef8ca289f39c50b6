/*
 * Holds the five best scores, highest first, loaded from the record store when the table is built;
 * add only changes the array, and save writes it back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The five best scores, highest first, kept in a RecordStore across runs.
 */
final class ScoreTable {

	private static final String STORE = "topscores";

	int[] topScores = new int[5];

	ScoreTable() {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			if (store.getNumRecords() > 0) {
				// Record 1 holds five ints in the order save writes them; an empty store leaves
				// all five at zero.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int i = 0; i < topScores.length; i++) {
					topScores[i] = in.readInt();
				}
			}
			store.closeRecordStore();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (RecordStoreException rse) {
			rse.printStackTrace();
		}
	}

	/**
	 * Puts score into its place; the lowest one drops out. A score that beats none of them changes
	 * nothing.
	 */
	void add(int score) {
		for (int i = 0; i < topScores.length; i++) {
			// The comparison is strict, so a tie lands below its equal. For {500,400,300,200,100}
			// and 250, i stops at 3, 200 shifts over 100, and 250 takes index 3.
			if (score > topScores[i]) {
				System.arraycopy(topScores, i, topScores, i + 1, topScores.length - i - 1);
				topScores[i] = score;
				return;
			}
		}
	}

	void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < topScores.length; i++) {
				out.writeInt(topScores[i]);
			}
			byte[] record = bytes.toByteArray();

			RecordStore store = RecordStore.openRecordStore(STORE, true);
			// Five ints make 20 bytes; in a new store the first added record gets id 1, which
			// later saves overwrite.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, record, 0, record.length);
			} else {
				store.addRecord(record, 0, record.length);
			}
			store.closeRecordStore();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (RecordStoreException rse) {
			rse.printStackTrace();
		}
	}
}
