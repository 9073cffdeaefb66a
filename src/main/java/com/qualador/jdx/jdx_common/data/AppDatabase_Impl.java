package com.qualador.jdx.jdx_common.data;

import d.d0.c1.h_2;
import d.d0.f_2;
import d.d0.h0;
import d.d0.k0;
import d.d0.x;

import app.common.core.base.user.UserDao;
import app.common.core.base.user.UserDaoImpl;
import app.bluetooth.data.BluetoothBoxDao;
import app.common.core.base.bluetooth.data.BluetoothBoxDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room-style database implementation holding two tables, user_info and bluetooth_box, each keyed
 * by a single column; each DAO is created lazily and shared for the life of this instance.
 */
public final class AppDatabase_Impl extends AppDatabase {
  private volatile UserDao userDao;

  private volatile BluetoothBoxDao bluetoothBoxDao;

  @Override
  public BluetoothBoxDao getBluetoothBoxDao() {
    if (this.bluetoothBoxDao != null) {
      return this.bluetoothBoxDao;
    }
    // Double-checked locking: the volatile field lets the unlocked read above skip the lock once
    // set, and the second null check under the lock stops two threads from each building a DAO.
    synchronized(this) {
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
      if(this.userDao == null) {
        this.userDao = new UserDaoImpl(this);
      }
      return this.userDao;
    }
  }

  @Override
  public void d() {
    // Clears every row of both tables inside one transaction, so a failure leaves neither table
    // half emptied.
    super.a();
    final d.f0.a.c _db = super.m().r0();
    try {
      super.c();
      _db.m("DELETE FROM `user_info`");
      _db.m("DELETE FROM `bluetooth_box`");
      super.A();
    } finally {
      // The transaction is ended before the checkpoint and VACUUM run, because VACUUM cannot run
      // inside an open transaction.
      super.i();
      _db.u0("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is skipped while a transaction is still open on this connection, since it would
      // fail there.
      if (!_db.B0()) {
        _db.m("VACUUM");
      }
    }
  }

  @Override
  public x g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Tables watched for change notification; a table added to the schema must also be listed here
    // or its observers never fire.
    return new x(this, _shadowTablesMap, _viewTables, "user_info","bluetooth_box");
  }

  @Override
  public d.f0.a.d_2 h(f_2 config) {
    // Schema version 5
    final k0 _openCallback = new k0(config, new k0.a_2(5) {
      @Override
      public void a(d.f0.a.c _db) {
        _db.m("CREATE TABLE IF NOT EXISTS `user_info` (`merchant_id` INTEGER NOT NULL, `avatar` TEXT NOT NULL, `merchant_channel` TEXT NOT NULL, `merchant_identify` TEXT NOT NULL, `merchant_name` TEXT NOT NULL, `merchant_types` TEXT NOT NULL, `is_pop` INTEGER NOT NULL, `recycler_risk_level` TEXT NOT NULL, `address` TEXT NOT NULL, `back_id_card_url` TEXT NOT NULL, `business_licence_no` TEXT NOT NULL, `business_licence_url` TEXT NOT NULL, `front_id_card_url` TEXT NOT NULL, `id_card_no` TEXT NOT NULL, `identity_type` INTEGER NOT NULL, `organization_code_no` TEXT NOT NULL, `resident_mobile` TEXT NOT NULL, `tax_registration_no` TEXT NOT NULL, `bank_account` TEXT NOT NULL, `bank_account_name` TEXT NOT NULL, `bank_name` TEXT NOT NULL, PRIMARY KEY(`merchant_id`))");
        _db.m("CREATE TABLE IF NOT EXISTS `bluetooth_box` (`mac_address` TEXT NOT NULL, `box_name` TEXT NOT NULL, `bond_state` INTEGER NOT NULL, `serial_no` TEXT NOT NULL, `box_ver` TEXT NOT NULL, PRIMARY KEY(`mac_address`))");
        _db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Id 42 and this hash mark the schema identity; the hash must equal the first hash passed
        // to the open callback below, or opening reports a schema mismatch.
        _db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ab28d72709106d03f81c15a3bc5e3f51')");
      }

      @Override
      public void b(d.f0.a.c _db) {
        // Dropping both tables on a destructive migration; any new table must be dropped here too
        // or it survives with its old layout.
        _db.m("DROP TABLE IF EXISTS `user_info`");
        _db.m("DROP TABLE IF EXISTS `bluetooth_box`");
        if (AppDatabase_Impl.this.h_4 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h_4.size(); _i < _size; _i++) {
            ((h0.b) AppDatabase_Impl.this.h_4.get(_i)).b(_db);
          }
        }
      }

      @Override
      public void c(d.f0.a.c _db) {
        if (AppDatabase_Impl.this.h_4 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h_4.size(); _i < _size; _i++) {
            ((h0.b) AppDatabase_Impl.this.h_4.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(d.f0.a.c _db) {
        // The connection is stored before the callbacks run so that they see a usable database.
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.s(_db);
        if (AppDatabase_Impl.this.h_4 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h_4.size(); _i < _size; _i++) {
            ((h0.b) AppDatabase_Impl.this.h_4.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void e(d.f0.a.c _db) {
      }

      @Override
      public void f(d.f0.a.c _db) {
        // Runs before migration; with no foreign keys in either table this only applies the
        // library's generic pre-migration step.
        d.d0.c1.c.b(_db);
      }

      // Compares the expected table layouts with the ones found in the database
      @Override
      public k0.b g(d.f0.a.c _db) {
        // Initial capacity 21 matches the column count of user_info.
        final HashMap<String, h_2.a_2> _columnsUser = new HashMap<String, h_2.a_2>(21);
        // A primary key position of 1 marks merchant_id as the only key column; every other column
        // uses 0. Every column is NOT NULL, so the found table must match exactly or validation
        // fails.
        _columnsUser.put("merchant_id", new h_2.a_2("merchant_id", "INTEGER", true, 1, null, 1));
        _columnsUser.put("avatar", new h_2.a_2("avatar", "TEXT", true, 0, null, 1));
        _columnsUser.put("merchant_channel", new h_2.a_2("merchant_channel", "TEXT", true, 0, null, 1));
        _columnsUser.put("merchant_identify", new h_2.a_2("merchant_identify", "TEXT", true, 0, null, 1));
        _columnsUser.put("merchant_name", new h_2.a_2("merchant_name", "TEXT", true, 0, null, 1));
        _columnsUser.put("merchant_types", new h_2.a_2("merchant_types", "TEXT", true, 0, null, 1));
        _columnsUser.put("is_pop", new h_2.a_2("is_pop", "INTEGER", true, 0, null, 1));
        _columnsUser.put("recycler_risk_level", new h_2.a_2("recycler_risk_level", "TEXT", true, 0, null, 1));
        _columnsUser.put("address", new h_2.a_2("address", "TEXT", true, 0, null, 1));
        _columnsUser.put("back_id_card_url", new h_2.a_2("back_id_card_url", "TEXT", true, 0, null, 1));
        _columnsUser.put("business_licence_no", new h_2.a_2("business_licence_no", "TEXT", true, 0, null, 1));
        _columnsUser.put("business_licence_url", new h_2.a_2("business_licence_url", "TEXT", true, 0, null, 1));
        _columnsUser.put("front_id_card_url", new h_2.a_2("front_id_card_url", "TEXT", true, 0, null, 1));
        _columnsUser.put("id_card_no", new h_2.a_2("id_card_no", "TEXT", true, 0, null, 1));
        _columnsUser.put("identity_type", new h_2.a_2("identity_type", "INTEGER", true, 0, null, 1));
        _columnsUser.put("organization_code_no", new h_2.a_2("organization_code_no", "TEXT", true, 0, null, 1));
        _columnsUser.put("resident_mobile", new h_2.a_2("resident_mobile", "TEXT", true, 0, null, 1));
        _columnsUser.put("tax_registration_no", new h_2.a_2("tax_registration_no", "TEXT", true, 0, null, 1));
        _columnsUser.put("bank_account", new h_2.a_2("bank_account", "TEXT", true, 0, null, 1));
        _columnsUser.put("bank_account_name", new h_2.a_2("bank_account_name", "TEXT", true, 0, null, 1));
        _columnsUser.put("bank_name", new h_2.a_2("bank_name", "TEXT", true, 0, null, 1));
        final HashSet<h_2.b> _foreignKeysUser = new HashSet<h_2.b>(0);
        final HashSet<h_2.d_2> _indicesUser = new HashSet<h_2.d_2>(0);
        final h_2 _infoUser = new h_2("user_info", _columnsUser, _foreignKeysUser, _indicesUser);
        final h_2 _existingUser = h_2.a(_db, "user_info");
        // A mismatch ends validation at once, so a broken user_info hides any problem in
        // bluetooth_box.
        if (!_infoUser.equals(_existingUser)) {
          return new k0.b(false, "user_info(com.qualador.jdx.jdx_common.resp.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // Capacity 5 matches the column count of bluetooth_box.
        final HashMap<String, h_2.a_2> _columnsBluetoothBox = new HashMap<String, h_2.a_2>(5);
        _columnsBluetoothBox.put("mac_address", new h_2.a_2("mac_address", "TEXT", true, 1, null, 1));
        _columnsBluetoothBox.put("box_name", new h_2.a_2("box_name", "TEXT", true, 0, null, 1));
        _columnsBluetoothBox.put("bond_state", new h_2.a_2("bond_state", "INTEGER", true, 0, null, 1));
        _columnsBluetoothBox.put("serial_no", new h_2.a_2("serial_no", "TEXT", true, 0, null, 1));
        _columnsBluetoothBox.put("box_ver", new h_2.a_2("box_ver", "TEXT", true, 0, null, 1));
        final HashSet<h_2.b> _foreignKeysBluetoothBox = new HashSet<h_2.b>(0);
        final HashSet<h_2.d_2> _indicesBluetoothBox = new HashSet<h_2.d_2>(0);
        final h_2 _infoBluetoothBox = new h_2("bluetooth_box", _columnsBluetoothBox, _foreignKeysBluetoothBox, _indicesBluetoothBox);
        final h_2 _existingBluetoothBox = h_2.a(_db, "bluetooth_box");
        if (!_infoBluetoothBox.equals(_existingBluetoothBox)) {
          return new k0.b(false, "bluetooth_box(com.qualador.jdx.jdx_common.bluetooth.data.BluetoothBox).\n"
                  + " Expected:\n" + _infoBluetoothBox + "\n"
                  + " Found:\n" + _existingBluetoothBox);
        }
        // Only reached when both tables match their expected layout.
        return new k0.b(true, null);
      }
    }, "ab28d72709106d03f81c15a3bc5e3f51", "066602989a19f3afdaf9e8e59737a046");
    // The name and callback come from the supplied config, so the file name chosen there decides
    // which database this schema is checked against.
    final d.f0.a.d_2.b _sqliteConfig = d.f0.a.d_2.b.a(config.b)
        .c(config.c)
        .b(_openCallback)
        .a();
    return config.a.a(_sqliteConfig);
  }
}
