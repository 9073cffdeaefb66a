// Room 2.4.2-style generated implementation of BluetoothBoxDao for the bluetooth_box table.
package app.bluetooth.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.qualador.jdx.jdx_common.bluetooth.data.BluetoothBox;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements BluetoothBoxDao over one RoomDatabase. Entity writes go through adapters built once
 * in the constructor, the fixed-column updates and deletes reuse shared prepared statements, and
 * reads map each bluetooth_box row column by column into a BluetoothBox. Every write runs in its
 * own transaction. The LiveData reads re-run their query whenever the table is written.
 */
public final class BluetoothBoxDaoImpl implements BluetoothBoxDao {
  /**
   * The database that every adapter, statement and query here runs against, and whose transactions
   * bracket every write.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE; built once and reused by every insertAll call.
   */
  private final EntityInsertionAdapter<BluetoothBox> __insertionAdapterOfBluetoothBox;

  /**
   * Deletes whole entities, matching them by mac_address only.
   */
  private final EntityDeletionOrUpdateAdapter<BluetoothBox> __deletionAdapterOfBluetoothBox;

  /**
   * Rewrites all five columns of a stored entity, matched by its mac_address.
   */
  private final EntityDeletionOrUpdateAdapter<BluetoothBox> __updateAdapterOfBluetoothBox;

  /**
   * Shared prepared statements, one per fixed SQL text. Each call acquires its statement and
   * releases it in that call's finally block, so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNameAndVersion;

  private final SharedSQLiteStatement __preparedStmtOfUpdateVersion;

  private final SharedSQLiteStatement __preparedStmtOfUpdateName;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByAddress;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds the three entity adapters and five shared statements once, so each DAO call reuses them
   * instead of building its SQL again.
   */
  public BluetoothBoxDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBluetoothBox = new EntityInsertionAdapter<BluetoothBox>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a new row that clashes with a stored row on a key or unique column replaces
        // the stored row instead of failing the insert.
        return "INSERT OR REPLACE INTO `bluetooth_box` (`mac_address`,`box_name`,`bond_state`,`serial_no`,`box_ver`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BluetoothBox value) {
        // Bind positions follow the column list above: 1 mac_address, 2 box_name, 3 bond_state, 4
        // serial_no, 5 box_ver. Null strings are bound as SQL NULL.
        if (value.getMacAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMacAddress());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // bond_state is an Int on the entity and is bound as a long, so this column is never bound
        // as NULL.
        stmt.bindLong(3, value.getBondState());
        if (value.getSerialNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSerialNo());
        }
        if (value.getBoxVer() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBoxVer());
        }
      }
    };
    this.__deletionAdapterOfBluetoothBox = new EntityDeletionOrUpdateAdapter<BluetoothBox>(__db) {
      @Override
      public String createQuery() {
        // An entity whose mac_address is null binds NULL here. Since `= NULL` matches no row in
        // SQL, nothing is deleted in that case.
        return "DELETE FROM `bluetooth_box` WHERE `mac_address` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BluetoothBox value) {
        if (value.getMacAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMacAddress());
        }
      }
    };
    this.__updateAdapterOfBluetoothBox = new EntityDeletionOrUpdateAdapter<BluetoothBox>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, mac_address included, from the entity and finds the row by that same
        // mac_address, so the row keeps its key. OR REPLACE settles any constraint clash by
        // dropping the clashing row instead of aborting.
        return "UPDATE OR REPLACE `bluetooth_box` SET `mac_address` = ?,`box_name` = ?,`bond_state` = ?,`serial_no` = ?,`box_ver` = ? WHERE `mac_address` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BluetoothBox value) {
        if (value.getMacAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMacAddress());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getBondState());
        if (value.getSerialNo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSerialNo());
        }
        if (value.getBoxVer() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBoxVer());
        }
        // Parameter 6 is the WHERE value. It repeats the entity's mac_address, so the row updated
        // is the one stored under the entity's own key.
        if (value.getMacAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMacAddress());
        }
      }
    };
    // The partial updates below change only the named columns of the row with the given
    // mac_address; other columns keep their stored values.
    this.__preparedStmtOfUpdateNameAndVersion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE bluetooth_box SET box_name = ?, box_ver = ? WHERE mac_address = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVersion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE bluetooth_box SET box_ver = ? WHERE mac_address = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE bluetooth_box SET box_name = ? WHERE mac_address = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAddress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bluetooth_box WHERE mac_address = ?";
        return _query;
      }
    };
    // Takes no parameters and removes every row in one statement.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bluetooth_box";
        return _query;
      }
    };
  }

  /**
   * Inserts all given boxes in one transaction: either all are written or, if one fails, none are.
   * An empty array writes nothing.
   */
  @Override
  public void insertAll(final BluetoothBox... entities) {
    // Room's guard that throws when this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBluetoothBox.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BluetoothBox entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's mac_address and runs the DELETE. A box that is not stored
      // removes nothing.
      __deletionAdapterOfBluetoothBox.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final BluetoothBox entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBluetoothBox.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the interface's default insert, passing this DAO so its calls come back to these methods.
   * It runs inside one transaction, so all of that insert's database steps commit or roll back
   * together.
   */
  @Override
  public void insert(final BluetoothBox box) {
    __db.beginTransaction();
    try {
      BluetoothBoxDao.DefaultImpls.insert(BluetoothBoxDaoImpl.this, box);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Arguments bind in SQL order, not parameter order: name to 1, ver to 2, address to 3. A null
   * address matches no row, so nothing changes. A null name or ver stores NULL in that column.
   */
  @Override
  public void updateNameAndVersion(final String address, final String name, final String ver) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNameAndVersion.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (ver == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ver);
    }
    _argIndex = 3;
    if (address == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, address);
    }
    // Binding happens before the transaction starts. executeUpdateDelete returns the number of
    // changed rows, which is dropped, so an unknown address passes silently.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, even when the update threw, so the shared statement is free
      // for the next call.
      __preparedStmtOfUpdateNameAndVersion.release(_stmt);
    }
  }

  /**
   * Same steps as updateNameAndVersion, with ver bound to 1 and address to 2; only box_ver
   * changes.
   */
  @Override
  public void updateVersion(final String address, final String ver) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVersion.acquire();
    int _argIndex = 1;
    if (ver == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ver);
    }
    _argIndex = 2;
    if (address == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, address);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateVersion.release(_stmt);
    }
  }

  /**
   * Sets only box_name, with name at 1 and address at 2; a null name stores NULL.
   */
  @Override
  public void updateName(final String address, final String name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateName.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (address == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, address);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateName.release(_stmt);
    }
  }

  /**
   * Deletes the row with this mac_address. A null or unknown address deletes nothing.
   */
  @Override
  public void deleteByAddress(final String address) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAddress.acquire();
    int _argIndex = 1;
    if (address == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, address);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByAddress.release(_stmt);
    }
  }

  /**
   * Acquires the statement before the transaction begins and releases it after the transaction
   * ends, like the other shared-statement writes.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns the one box with this mac_address, or null when none is stored or address is null. The
   * query runs on the calling thread.
   */
  @Override
  public BluetoothBox getByAddress(final String address) {
    final String _sql = "SELECT * FROM bluetooth_box WHERE mac_address = ? LIMIT 1";
    // Takes a pooled query with one argument slot. It is returned to the pool in the finally
    // block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (address == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, address);
    }
    __db.assertNotSuspendingTransaction();
    // Runs without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws if the result lacks a column, rather than reading a wrong index.
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "box_name");
      final int _cursorIndexOfBondState = CursorUtil.getColumnIndexOrThrow(_cursor, "bond_state");
      final int _cursorIndexOfSerialNo = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_no");
      final int _cursorIndexOfBoxVer = CursorUtil.getColumnIndexOrThrow(_cursor, "box_ver");
      final BluetoothBox _result;
      // moveToFirst is false on an empty result. LIMIT 1 means at most one row comes back even if
      // several match.
      if(_cursor.moveToFirst()) {
        final String _tmpMacAddress;
        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpBondState;
        _tmpBondState = _cursor.getInt(_cursorIndexOfBondState);
        final String _tmpSerialNo;
        _tmpSerialNo = _cursor.getString(_cursorIndexOfSerialNo);
        final String _tmpBoxVer;
        _tmpBoxVer = _cursor.getString(_cursorIndexOfBoxVer);
        _result = new BluetoothBox(_tmpMacAddress,_tmpName,_tmpBondState,_tmpSerialNo,_tmpBoxVer);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query to the pool on both the return path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns LiveData that re-runs the query each time bluetooth_box is written while the LiveData
   * is observed, emitting the box or null. The bound query is kept for the LiveData's whole life.
   */
  @Override
  public LiveData<BluetoothBox> observeByAddress(final String address) {
    final String _sql = "SELECT * FROM bluetooth_box WHERE mac_address = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (address == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, address);
    }
    // The table list tells the invalidation tracker which writes trigger a re-run. false means the
    // Callable is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"bluetooth_box"}, false, new Callable<BluetoothBox>() {
      @Override
      public BluetoothBox call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "box_name");
          final int _cursorIndexOfBondState = CursorUtil.getColumnIndexOrThrow(_cursor, "bond_state");
          final int _cursorIndexOfSerialNo = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_no");
          final int _cursorIndexOfBoxVer = CursorUtil.getColumnIndexOrThrow(_cursor, "box_ver");
          final BluetoothBox _result;
          if(_cursor.moveToFirst()) {
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpBondState;
            _tmpBondState = _cursor.getInt(_cursorIndexOfBondState);
            final String _tmpSerialNo;
            _tmpSerialNo = _cursor.getString(_cursorIndexOfSerialNo);
            final String _tmpBoxVer;
            _tmpBoxVer = _cursor.getString(_cursorIndexOfBoxVer);
            _result = new BluetoothBox(_tmpMacAddress,_tmpName,_tmpBondState,_tmpSerialNo,_tmpBoxVer);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every re-run uses the same pooled query, so it is released only when the Callable itself
      // is finalized by the garbage collector.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * A live list of every stored box, reloaded after each write to bluetooth_box.
   */
  @Override
  public LiveData<List<BluetoothBox>> observeAll() {
    final String _sql = "SELECT * FROM bluetooth_box";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"bluetooth_box"}, false, new Callable<List<BluetoothBox>>() {
      @Override
      public List<BluetoothBox> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "box_name");
          final int _cursorIndexOfBondState = CursorUtil.getColumnIndexOrThrow(_cursor, "bond_state");
          final int _cursorIndexOfSerialNo = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_no");
          final int _cursorIndexOfBoxVer = CursorUtil.getColumnIndexOrThrow(_cursor, "box_ver");
          // Sized to the row count. An empty table gives an empty list, never null.
          final List<BluetoothBox> _result = new ArrayList<BluetoothBox>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext reads every row in cursor order.
          while(_cursor.moveToNext()) {
            final BluetoothBox _item;
            final String _tmpMacAddress;
            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpBondState;
            _tmpBondState = _cursor.getInt(_cursorIndexOfBondState);
            final String _tmpSerialNo;
            _tmpSerialNo = _cursor.getString(_cursorIndexOfSerialNo);
            final String _tmpBoxVer;
            _tmpBoxVer = _cursor.getString(_cursorIndexOfBoxVer);
            _item = new BluetoothBox(_tmpMacAddress,_tmpName,_tmpBondState,_tmpSerialNo,_tmpBoxVer);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
