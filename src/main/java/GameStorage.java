/*
 * Keeps one soccer game's progress in a MIDP record store and reads login data that other record
 * stores hold. The constructor opens the store named by the prefix plus "WorldSoccer" and loads
 * the first record the enumeration returns into the public fields. If that fails for any reason,
 * it writes a default record instead. saveGame copies its arguments into the same fields and
 * rewrites record 1 in the same field order. Reading is purely positional, so every reader and
 * writer must keep that order. The static readers use no instance state and return null when their
 * store or expected format is missing.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Each instance mirrors one save record; the public fields are the in-memory copy that saveGame
 * updates before writing.
 */
public final class GameStorage  {

    /**
     * Index 0 holds the highest progress ever saved and index 1 the latest. Saving 3 and then 2
     * leaves {3, 2}.
     */
    public int[] progress;
    public int level;
    public short team;
    public short[][] squadData;
    public short[] playerIds;
    public short[] substitutes;
    public short[] tactics;
    public short[] cupFlags;
    /**
     * Ranking, points, wins and draws start at -1 and keep it until a record is loaded or saved.
     */
    public short ranking;
    public short points;
    public short wins;
    public short draws;
    public short stageIndex;
    /**
     * Prepended to "WorldSoccer" to form the store name, so prefix "A" opens "AWorldSoccer".
     */
    private String storePrefix;
    public String userName;
    public String teamName;
    public String coachName;
    /**
     * Set only when the default record is written, as the current time in milliseconds in decimal;
     * otherwise it comes from the loaded record.
     */
    private String saveStamp;

    public GameStorage(String prefix, String user) {
        progress = new int[]{0, 0};
        level = 0;
        team = 0;
        squadData = new short[16][7];
        playerIds = new short[24];
        substitutes = new short[8];
        tactics = new short[]{0, 0, 0, 0};
        cupFlags = new short[]{0, 0};
        ranking = -1;
        points = -1;
        wins = -1;
        draws = -1;
        storePrefix = "";
        userName = "";
        teamName = "";
        coachName = "";
        saveStamp = "";

        storePrefix = prefix;
        // An empty user leaves userName as "". In both cases a successfully loaded record replaces
        // it.
        if (!user.equals("")) {
            userName = user;
        }

        RecordStore store = null;
        try {
            // With create set to true, a missing store is created empty. nextRecordId then throws
            // on the empty enumeration, which leads into the default-writing branch.
            store = RecordStore.openRecordStore(new StringBuffer().append(storePrefix).append("WorldSoccer").toString(), true);
            RecordEnumeration itr = store.enumerateRecords(null, null, true);
            // The fixed part of the record is 12 bytes of ints plus 156 shorts (5 + 112 + 24 + 8 +
            // 4 + 2 + 1), giving 324 bytes, followed by four UTF strings with 2-byte length
            // prefixes.
            ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(itr.nextRecordId()));
            DataInputStream dis = new DataInputStream(bais);
            progress[0] = dis.readInt();
            progress[1] = dis.readInt();
            level = dis.readInt();
            team = dis.readShort();
            wins = dis.readShort();
            draws = dis.readShort();
            ranking = dis.readShort();
            points = dis.readShort();
            for (int i = 0; i < squadData.length; i++) {
                for (int j = 0; j < squadData[0].length; j++) {
                    squadData[i][j] = dis.readShort();
                }
            }
            for (int i = 0; i < playerIds.length; i++) {
                playerIds[i] = dis.readShort();
            }
            for (int i = 0; i < substitutes.length; i++) {
                substitutes[i] = dis.readShort();
            }
            for (int i = 0; i < tactics.length; i++) {
                tactics[i] = dis.readShort();
            }
            cupFlags[0] = dis.readShort();
            cupFlags[1] = dis.readShort();
            stageIndex = dis.readShort();
            saveStamp = dis.readUTF();
            userName = dis.readUTF();
            teamName = dis.readUTF();
            coachName = dis.readUTF();
            store.closeRecordStore();
        } catch (Exception e) {
            // No readable save yet: write the default values to record 1, the record that saveGame writes
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                // The scalars written here are the current field values. These are the constructor
                // defaults, or any values already read before a read failed partway through.
                dos.writeInt(progress[0]);
                dos.writeInt(progress[1]);
                dos.writeInt(level);
                dos.writeShort(team);
                dos.writeShort(wins);
                dos.writeShort(draws);
                dos.writeShort(ranking);
                dos.writeShort(points);
                for (int i = 0; i < squadData.length; i++) {
                    for (int j = 0; j < squadData[0].length; j++) {
                        // Every array slot and both cup flags are stored as -1, while the
                        // in-memory arrays keep their zeros until a later load.
                        dos.writeShort(-1);
                    }
                }
                for (int i = 0; i < playerIds.length; i++) {
                    dos.writeShort(-1);
                }
                for (int i = 0; i < substitutes.length; i++) {
                    dos.writeShort(-1);
                }
                for (int i = 0; i < tactics.length; i++) {
                    dos.writeShort(-1);
                }
                dos.writeShort(-1);
                dos.writeShort(-1);
                dos.writeShort(0);
                saveStamp = new StringBuffer().append((new Date()).getTime()).append("").toString();
                dos.writeUTF(saveStamp);
                dos.writeUTF(userName);
                dos.writeUTF(teamName);
                dos.writeUTF(coachName);
                dos.flush();
                dos.close();
                byte data[] = baos.toByteArray();
                // In a freshly created store, addRecord yields ID 1, the ID saveGame overwrites.
                // Otherwise record 1 is replaced.
                if (store.getNumRecords() > 0) {
                    store.setRecord(1, data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
            } catch (Exception e1) {
                // the defaults could not be stored; the store is closed below
            }
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception _ex) {
                }
            }
        }
    }

    public final void saveGame(int _progress, int _level, int _team, int _wins, int _draws, int _ranking, int _points, int squad[][], int player_ids[], int subs[], int tacs[], int cups[], int stage, String user, String team_name) {
        // Only a larger value raises the high mark, while progress[1] always follows the argument.
        if (_progress > progress[0]) {
            progress[0] = _progress;
        }
        progress[1] = _progress;
        level = _level;
        // Each int goes through its decimal text so that parseShort range-checks it. For example,
        // -5 becomes "-5" and then -5, but 40000 throws NumberFormatException here, before
        // anything is written.
        team = Short.parseShort(new StringBuffer().append("").append(_team).toString());
        wins = Short.parseShort(new StringBuffer().append("").append(_wins).toString());
        draws = Short.parseShort(new StringBuffer().append("").append(_draws).toString());
        ranking = Short.parseShort(new StringBuffer().append("").append(_ranking).toString());
        points = Short.parseShort(new StringBuffer().append("").append(_points).toString());

        // These loops are bounded by the fields' lengths, so the argument arrays need at least
        // 16×7, 24, 8, 4 and 2 entries. Shorter arrays throw ArrayIndexOutOfBoundsException before
        // the store is opened.
        for (int i = 0; i < squadData.length; i++) {
            for (int j = 0; j < squadData[0].length; j++) {
                squadData[i][j] = Short.parseShort(new StringBuffer().append("").append(squad[i][j]).toString());
            }
        }
        for (int j = 0; j < playerIds.length; j++) {
            playerIds[j] = Short.parseShort(new StringBuffer().append("").append(player_ids[j]).toString());
        }
        for (int j = 0; j < substitutes.length; j++) {
            substitutes[j] = Short.parseShort(new StringBuffer().append("").append(subs[j]).toString());
        }
        for (int j = 0; j < tactics.length; j++) {
            tactics[j] = Short.parseShort(new StringBuffer().append("").append(tacs[j]).toString());
        }

        cupFlags[0] = Short.parseShort(new StringBuffer().append("").append(cups[0]).toString());
        cupFlags[1] = Short.parseShort(new StringBuffer().append("").append(cups[1]).toString());
        stageIndex = Short.parseShort(new StringBuffer().append("").append(stage).toString());

        // coachName is not a parameter, so it keeps whatever value was loaded.
        userName = user;
        teamName = team_name;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(new StringBuffer().append(storePrefix).append("WorldSoccer").toString(), true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(progress[0]);
            dos.writeInt(progress[1]);
            dos.writeInt(level);
            dos.writeShort(team);
            dos.writeShort(wins);
            dos.writeShort(draws);
            dos.writeShort(ranking);
            dos.writeShort(points);
            for (int k = 0; k < squadData.length; k++) {
                for (int l = 0; l < squadData[0].length; l++) {
                    dos.writeShort(squadData[k][l]);
                }
            }
            for (int k = 0; k < playerIds.length; k++) {
                dos.writeShort(player_ids[k]);
            }
            for (int k = 0; k < substitutes.length; k++) {
                dos.writeShort(substitutes[k]);
            }
            for (int k = 0; k < tactics.length; k++) {
                dos.writeShort(tactics[k]);
            }
            dos.writeShort(cupFlags[0]);
            dos.writeShort(cupFlags[1]);
            dos.writeShort(stageIndex);
            // saveStamp is rewritten unchanged, so it keeps the stamp from the loaded or default
            // record.
            dos.writeUTF(saveStamp);
            dos.writeUTF(userName);
            dos.writeUTF(teamName);
            dos.writeUTF(coachName);
            dos.flush();
            dos.close();
            byte data[] = baos.toByteArray();
            // Any exception here is swallowed, so the caller cannot tell whether the record was
            // stored, although the in-memory fields are already updated.
            store.setRecord(1, data, 0, data.length);
        } catch (Exception _ex) {
            // save failures are ignored; the store is closed below
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception _ex3) {
                }
            }
        }
    }

    /**
     * Returns the text of record 1 in the "hovrauth" store up to its first comma, or null when the
     * store or the comma is missing.
     */
    public static String readLoginName() {
        RecordStore recordstore = null;
        try {
            // With create set to false, a missing store throws RecordStoreNotFoundException, a
            // RecordStoreException, which the catch turns into null.
            recordstore = RecordStore.openRecordStore("hovrauth", false);
            if (recordstore == null) {
                return null;
            }
            byte abyte0[] = recordstore.getRecord(1);
            String s = new String(abyte0);
            int i = s.indexOf(',');
            if (i < 0) {
                return null;
            }
            // For "abc, xyz" this yields "abc".
            return s.substring(0, i);
        } catch (RecordStoreException recordstoreexception) {
            return null;
        } finally {
            if (recordstore != null) {
                try {
                    recordstore.closeRecordStore();
                } catch (RecordStoreException _ex) {
                }
            }
        }
    }

    /**
     * Reads the same record as readLoginName and returns the part after the separator.
     */
    public static String readLoginPassword() {
        RecordStore recordstore = null;
        try {
            recordstore = RecordStore.openRecordStore("hovrauth", false);
            if (recordstore == null) {
                return null;
            }
            byte abyte0[] = recordstore.getRecord(1);
            String s = new String(abyte0);
            // With "abc, xyz" the comma is at 3 and the result starts at 5, giving "xyz". For
            // "abc,xyz" it gives "yz".
            int i = s.indexOf(',');
            if (i < 0) {
                return null;
            }
            // skips the comma and the character after it
            return s.substring(i + 2, s.length());
        } catch (RecordStoreException recordstoreexception) {
            return null;
        } finally {
            if (recordstore != null) {
                try {
                    recordstore.closeRecordStore();
                } catch (RecordStoreException _ex) {
                }
            }
        }
    }

    /**
     * Returns all of record 1 in the "hovruser" store as text, or null when the store cannot be
     * opened or read.
     */
    public static String readSavedUser() {
        RecordStore recordstore = null;
        try {
            recordstore = RecordStore.openRecordStore("hovruser", false);
            if (recordstore == null) {
                return null;
            }
            byte abyte0[] = recordstore.getRecord(1);
            // The bytes are decoded with the platform's default character encoding.
            return new String(abyte0);
        } catch (RecordStoreException recordstoreexception) {
            return null;
        } finally {
            if (recordstore != null) {
                try {
                    recordstore.closeRecordStore();
                } catch (RecordStoreException _ex) {
                }
            }
        }
    }
}
