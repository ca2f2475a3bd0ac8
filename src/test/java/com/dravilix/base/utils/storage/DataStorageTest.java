/*
 * Checks DataStorage round trips. A list and then a single object are saved as plain text to a
 * path whose parent folder does not yet exist, then read back by class. An object saved through
 * AesStorageEncryptor must hide its plain text and read back only with the same keyword. Failed
 * reads, such as a wrong keyword or a missing file, give null.
 */
package com.dravilix.base.utils.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravilix.base.utils.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataStorageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Has public fields and a public no-argument constructor; reads get Account.class and return
     * fresh instances of it.
     */
    public static class Account {
        public String name;
        public int coins;

        public Account() {
        }

        Account(String name, int coins) {
            this.name = name;
            this.coins = coins;
        }
    }

    @Test
    public void plainFileKeepsObjectsAndLists() {
        // The "dir" subfolder does not exist under the temporary root, so saveData must create it.
        String path = new File(tmp.getRoot(), "dir/accounts.json").getPath();
        assertTrue(DataStorage.saveData(path, new ArrayList<>(Arrays.asList(new Account("btc", 3), new Account("eth", 5)))));
        ArrayList<Account> list = DataStorage.getList(path, Account.class);
        assertEquals(2, list.size());
        assertEquals("eth", list.get(1).name);
        assertEquals(5, list.get(1).coins);

        // Saving a single object to the same path replaces the list previously stored there.
        assertTrue(DataStorage.saveData(path, new Account("usdt", 9)));
        assertEquals(9, DataStorage.getData(path, Account.class).coins);
    }

    @Test
    public void encryptedFileNeedsTheSameKeyword() {
        String path = new File(tmp.getRoot(), "secret.dat").getPath();
        assertTrue(DataStorage.saveData(path, new Account("btc", 3), new AesStorageEncryptor("pass")));
        // The stored bytes must not contain the plain name.
        assertFalse(FileUtil.readFileAsString(path).contains("btc"));
        assertEquals("btc", DataStorage.getData(path, Account.class, new AesStorageEncryptor("pass")).name);
        // A different keyword must yield null, not an exception or a garbled object.
        assertNull(DataStorage.getData(path, Account.class, new AesStorageEncryptor("other")));
        assertNull(DataStorage.getData(new File(tmp.getRoot(), "none").getPath(), Account.class));
    }
}
