/*
 * Implements the app's Room database over two tables: user_info, keyed by merchant_id, and
 * bluetooth_box, keyed by mac_address. createOpenHelper builds a RoomOpenHelper delegate that
 * creates, drops, validates and opens the schema at version 5, then passes it to the configured
 * SQLite helper factory. The two DAO getters lazily build their implementations around this
 * instance. clearAllTables empties both tables, and createInvalidationTracker registers the same
 * two table names so observers learn of changes.
 */
package com.qualador.jdx.jdx_common.data;

import androidx.room.util.TableInfo;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;

import app.data.user.UserDao;
import app.data.user.UserDaoImpl;
import app.bluetooth.data.BluetoothBoxDao;
import app.bluetooth.data.BluetoothBoxDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Created on the first getUserDao call and then reused; volatile so the unlocked read in the
   * getter sees a fully constructed object.
   */
  private volatile UserDao userDao;

  private volatile BluetoothBoxDao bluetoothBoxDao;

  @Override
  public BluetoothBoxDao getBluetoothBoxDao() {
    // Fast path without locking once the instance exists.
    if (this.bluetoothBoxDao != null) {
      return this.bluetoothBoxDao;
    }
    synchronized(this) {
      // Checked again inside the lock because another thread may have created it while this one
      // waited; without the recheck two DAO instances could exist.
      if(this.bluetoothBoxDao == null) {
        this.bluetoothBoxDao = new BluetoothBoxDaoImpl(this);
      }
      return this.bluetoothBoxDao;
    }
  }

  @Override
  public UserDao getUserDao() {
    if (this.userDao != null) {
      return this.userDao;
    }
    synchronized(this) {
      // Same double-checked pattern as getBluetoothBoxDao; both getters lock on this, so they also
      // wait on each other.
      if(this.userDao == null) {
        this.userDao = new UserDaoImpl(this);
      }
      return this.userDao;
    }
  }

  @Override
  public void clearAllTables() {
    // Rejects calls made on the main thread, since the deletes and VACUUM below block on disk I/O.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so if either fails endTransaction rolls back and
      // neither table is emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_info`");
      _db.execSQL("DELETE FROM `bluetooth_box`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even after an exception; without the earlier setTransactionSuccessful it rolls the
      // deletes back.
      super.endTransaction();
      // A full WAL checkpoint copies the logged pages into the main database file; the returned
      // cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so if the caller still holds an outer one the
      // vacuum is skipped and freed pages stay in the file.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no full-text shadow tables and no views. Only the two table names
    // passed below are watched, so a new table must be listed here too.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_info","bluetooth_box");
  }

  @Override
  public androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 5
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Every column is NOT NULL. Names, types and key must match what onValidateSchema expects,
        // or later opens report a mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`merchant_id` INTEGER NOT NULL, `avatar` TEXT NOT NULL, `merchant_channel` TEXT NOT NULL, `merchant_identify` TEXT NOT NULL, `merchant_name` TEXT NOT NULL, `merchant_types` TEXT NOT NULL, `is_pop` INTEGER NOT NULL, `recycler_risk_level` TEXT NOT NULL, `address` TEXT NOT NULL, `back_id_card_url` TEXT NOT NULL, `business_licence_no` TEXT NOT NULL, `business_licence_url` TEXT NOT NULL, `front_id_card_url` TEXT NOT NULL, `id_card_no` TEXT NOT NULL, `identity_type` INTEGER NOT NULL, `organization_code_no` TEXT NOT NULL, `resident_mobile` TEXT NOT NULL, `tax_registration_no` TEXT NOT NULL, `bank_account` TEXT NOT NULL, `bank_account_name` TEXT NOT NULL, `bank_name` TEXT NOT NULL, PRIMARY KEY(`merchant_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bluetooth_box` (`mac_address` TEXT NOT NULL, `box_name` TEXT NOT NULL, `bond_state` INTEGER NOT NULL, `serial_no` TEXT NOT NULL, `box_ver` TEXT NOT NULL, PRIMARY KEY(`mac_address`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the same identity hash that is passed as the first string to the RoomOpenHelper
        // constructor, so a freshly created database passes the identity check on open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ab28d72709106d03f81c15a3bc5e3f51')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Deletes all stored rows. Registered callbacks are told after both drops so they see the
        // emptied schema.
        _db.execSQL("DROP TABLE IF EXISTS `user_info`");
        _db.execSQL("DROP TABLE IF EXISTS `bluetooth_box`");
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Runs only after createAllTables on a new database, and just forwards to the registered
        // callbacks.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The handle and invalidation tracker are set up before user callbacks run, so a callback
        // that queries through this database already has them.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      // Nothing extra is needed after migrations for this schema.
      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Removes any full-text sync triggers before migrations alter tables; with no full-text
        // tables here there is nothing to drop.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the expected table layouts with the ones found in the database
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Initial capacity 21 equals the number of user_info columns.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(21);
        // Arguments are the SQL type, not-null true and primary key position 1, meaning the first
        // and only key column; every other column passes 0.
        _columnsUser.put("merchant_id", new TableInfo.Column("merchant_id", "INTEGER", true, 1, null, 1));
        _columnsUser.put("avatar", new TableInfo.Column("avatar", "TEXT", true, 0, null, 1));
        _columnsUser.put("merchant_channel", new TableInfo.Column("merchant_channel", "TEXT", true, 0, null, 1));
        _columnsUser.put("merchant_identify", new TableInfo.Column("merchant_identify", "TEXT", true, 0, null, 1));
        _columnsUser.put("merchant_name", new TableInfo.Column("merchant_name", "TEXT", true, 0, null, 1));
        _columnsUser.put("merchant_types", new TableInfo.Column("merchant_types", "TEXT", true, 0, null, 1));
        _columnsUser.put("is_pop", new TableInfo.Column("is_pop", "INTEGER", true, 0, null, 1));
        _columnsUser.put("recycler_risk_level", new TableInfo.Column("recycler_risk_level", "TEXT", true, 0, null, 1));
        _columnsUser.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
        _columnsUser.put("back_id_card_url", new TableInfo.Column("back_id_card_url", "TEXT", true, 0, null, 1));
        _columnsUser.put("business_licence_no", new TableInfo.Column("business_licence_no", "TEXT", true, 0, null, 1));
        _columnsUser.put("business_licence_url", new TableInfo.Column("business_licence_url", "TEXT", true, 0, null, 1));
        _columnsUser.put("front_id_card_url", new TableInfo.Column("front_id_card_url", "TEXT", true, 0, null, 1));
        _columnsUser.put("id_card_no", new TableInfo.Column("id_card_no", "TEXT", true, 0, null, 1));
        _columnsUser.put("identity_type", new TableInfo.Column("identity_type", "INTEGER", true, 0, null, 1));
        _columnsUser.put("organization_code_no", new TableInfo.Column("organization_code_no", "TEXT", true, 0, null, 1));
        _columnsUser.put("resident_mobile", new TableInfo.Column("resident_mobile", "TEXT", true, 0, null, 1));
        _columnsUser.put("tax_registration_no", new TableInfo.Column("tax_registration_no", "TEXT", true, 0, null, 1));
        _columnsUser.put("bank_account", new TableInfo.Column("bank_account", "TEXT", true, 0, null, 1));
        _columnsUser.put("bank_account_name", new TableInfo.Column("bank_account_name", "TEXT", true, 0, null, 1));
        _columnsUser.put("bank_name", new TableInfo.Column("bank_name", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        // No foreign keys or indices are expected, so adding an index to the live table would make
        // the comparison below fail.
        final TableInfo _infoUser = new TableInfo("user_info", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user_info");
        // Returns on the first mismatch, so bluetooth_box is not checked when user_info already
        // fails; the message shows both the expected and the found layouts.
        if (!_infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "user_info(com.qualador.jdx.jdx_common.resp.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, TableInfo.Column> _columnsBluetoothBox = new HashMap<String, TableInfo.Column>(5);
        _columnsBluetoothBox.put("mac_address", new TableInfo.Column("mac_address", "TEXT", true, 1, null, 1));
        _columnsBluetoothBox.put("box_name", new TableInfo.Column("box_name", "TEXT", true, 0, null, 1));
        _columnsBluetoothBox.put("bond_state", new TableInfo.Column("bond_state", "INTEGER", true, 0, null, 1));
        _columnsBluetoothBox.put("serial_no", new TableInfo.Column("serial_no", "TEXT", true, 0, null, 1));
        _columnsBluetoothBox.put("box_ver", new TableInfo.Column("box_ver", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBluetoothBox = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBluetoothBox = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBluetoothBox = new TableInfo("bluetooth_box", _columnsBluetoothBox, _foreignKeysBluetoothBox, _indicesBluetoothBox);
        // Reads the table's actual columns from the open database for comparison.
        final TableInfo _existingBluetoothBox = TableInfo.read(_db, "bluetooth_box");
        if (!_infoBluetoothBox.equals(_existingBluetoothBox)) {
          return new RoomOpenHelper.ValidationResult(false, "bluetooth_box(com.qualador.jdx.jdx_common.bluetooth.data.BluetoothBox).\n"
                  + " Expected:\n" + _infoBluetoothBox + "\n"
                  + " Found:\n" + _existingBluetoothBox);
        }
        // Both tables matched, so no error message is needed.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ab28d72709106d03f81c15a3bc5e3f51", "066602989a19f3afdaf9e8e59737a046");
    // The database file name comes from the Room configuration; in SupportSQLiteOpenHelper a null
    // name means an in-memory database.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory held in the configuration decides which SQLite helper implementation actually
    // opens the file.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }
}
