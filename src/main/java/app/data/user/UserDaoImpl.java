/*
 * Stores and reads one merchant profile in the SQLite table user_info through Room. On write it
 * flattens a User, with its optional Qualification and SettleSetting parts, into 21 columns; on
 * read it rebuilds the User from those columns. The constructor prepares four reusable statements:
 * insert-or-replace, delete by merchant_id, update-or-replace by merchant_id, and delete all.
 * Their bind methods share one column order with the read paths. Each write method runs in its own
 * transaction on the calling thread. The read methods return LiveData, Flowable or Single objects
 * that query lazily, take only the first row of the cursor, and (for LiveData and Flowable)
 * re-query whenever user_info changes.
 */
package app.data.user;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.qualador.jdx.jdx_common.resp.User;
import com.qualador.jdx.jdx_common.resp.User.Qualification;
import com.qualador.jdx.jdx_common.resp.User.SettleSetting;

import androidx.room.RoomDatabase;
import androidx.room.EmptyResultSetException;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds the database handle plus one adapter per kind of write; the adapters and the delete-all
 * statement are built once in the constructor and reused by every later call on this instance.
 */
public final class UserDaoImpl implements UserDao {
  /**
   * Turns merchant_types between List<Integer> and a single TEXT value. It is used by both bind
   * methods and by every full-row read, so serializeIntegerList and parseIntegerList must stay
   * compatible or stored rows will read back wrongly.
   */
  private final IntegerListCodec typeConverter = new IntegerListCodec();

  /**
   * Every statement, transaction and invalidation-tracker subscription in this class goes through
   * this one database handle.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so a User that conflicts with an existing row on a unique or primary
   * key replaces that row instead of raising a constraint error.
   */
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  /**
   * Deletes by merchant_id alone; every other field of the User passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<User> __deletionAdapterOfUser;

  /**
   * Rewrites every column of the row whose merchant_id equals the User's, binding 22 parameters in
   * total.
   */
  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  /**
   * A single DELETE with no WHERE clause, acquired and released around each deleteAll call so the
   * statement object can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * No SQL runs here; each adapter only supplies its query text and its binding logic for later
   * calls.
   */
  public UserDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the parameter indexes used in bind: 1 is merchant_id, 2 to 8
        // are the top-level fields, 9 to 18 are the Qualification fields, and 19 to 21 are the
        // SettleSetting fields. Adding a column means changing this list, the placeholder count
        // and every index below.
        return "INSERT OR REPLACE INTO `user_info` (`merchant_id`,`avatar`,`merchant_channel`,`merchant_identify`,`merchant_name`,`merchant_types`,`is_pop`,`recycler_risk_level`,`address`,`back_id_card_url`,`business_licence_no`,`business_licence_url`,`front_id_card_url`,`id_card_no`,`identity_type`,`organization_code_no`,`resident_mobile`,`tax_registration_no`,`bank_account`,`bank_account_name`,`bank_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all 21 placeholders for one User. Each nullable string is checked first, because
      // SupportSQLiteStatement.bindString does not take null and bindNull must be used instead.
      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // merchant_id is bound without a null check, unlike the string columns that follow.
        stmt.bindLong(1, value.getMerchantId());
        if (value.getAvatar() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAvatar());
        }
        if (value.getMerchantChannel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMerchantChannel());
        }
        if (value.getMerchantIdentify() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMerchantIdentify());
        }
        if (value.getMerchantName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMerchantName());
        }
        // The list is stored as one string; if the codec returns null, the column is stored as
        // NULL.
        final String _tmp = typeConverter.serializeIntegerList(value.getMerchantTypes());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
        // readers turn any nonzero value back into true.
        final int _tmp_1 = value.getPop() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getRecyclerRiskLevel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRecyclerRiskLevel());
        }
        // Qualification is stored in columns 9 to 18 of the same row, not in a table of its own.
        final Qualification _tmpQualification = value.getQualification();
        if (_tmpQualification != null) {
          if (_tmpQualification.getAddress() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpQualification.getAddress());
          }
          if (_tmpQualification.getBackIdCardUrl() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpQualification.getBackIdCardUrl());
          }
          if (_tmpQualification.getBusinessLicenceNo() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpQualification.getBusinessLicenceNo());
          }
          if (_tmpQualification.getBusinessLicenceUrl() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpQualification.getBusinessLicenceUrl());
          }
          if (_tmpQualification.getFrontIdCardUrl() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpQualification.getFrontIdCardUrl());
          }
          if (_tmpQualification.getIdCardNo() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpQualification.getIdCardNo());
          }
          // identity_type is bound as a number without a null check, so a present Qualification
          // always stores a value in column 15, while an absent one leaves it NULL.
          stmt.bindLong(15, _tmpQualification.getIdentityType());
          if (_tmpQualification.getOrganizationCodeNo() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpQualification.getOrganizationCodeNo());
          }
          if (_tmpQualification.getResidentMobile() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpQualification.getResidentMobile());
          }
          if (_tmpQualification.getTaxRegistrationNo() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpQualification.getTaxRegistrationNo());
          }
        } else {
          // For an absent Qualification, all ten of its columns are NULL. The readers test for
          // exactly this pattern to rebuild a null Qualification.
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
        }
        // SettleSetting follows the same pattern in columns 19 to 21: its own values when present,
        // all NULL when absent.
        final SettleSetting _tmpSettleSetting = value.getSettleSetting();
        if (_tmpSettleSetting != null) {
          if (_tmpSettleSetting.getBankAccount() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpSettleSetting.getBankAccount());
          }
          if (_tmpSettleSetting.getBankAccountName() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmpSettleSetting.getBankAccountName());
          }
          if (_tmpSettleSetting.getBankName() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpSettleSetting.getBankName());
          }
        } else {
          // All three bank columns set to NULL is what the readers take to mean there was no
          // SettleSetting.
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
        }
      }
    };
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Only the merchant_id value is bound, so two User objects with the same id delete the
        // same row.
        return "DELETE FROM `user_info` WHERE `merchant_id` = ?";
      }

      // Binds just parameter 1 from the User; no other getter is called.
      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getMerchantId());
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // With UPDATE OR REPLACE, if the new values clash with another row's unique key, that
        // other row is removed instead of the update failing. merchant_id is both set (parameter
        // 1) and used in the WHERE clause (parameter 22), so this update never moves a row to a
        // different id.
        return "UPDATE OR REPLACE `user_info` SET `merchant_id` = ?,`avatar` = ?,`merchant_channel` = ?,`merchant_identify` = ?,`merchant_name` = ?,`merchant_types` = ?,`is_pop` = ?,`recycler_risk_level` = ?,`address` = ?,`back_id_card_url` = ?,`business_licence_no` = ?,`business_licence_url` = ?,`front_id_card_url` = ?,`id_card_no` = ?,`identity_type` = ?,`organization_code_no` = ?,`resident_mobile` = ?,`tax_registration_no` = ?,`bank_account` = ?,`bank_account_name` = ?,`bank_name` = ? WHERE `merchant_id` = ?";
      }

      // Parameters 1 to 21 are bound the same way as in the insert adapter; only parameter 22 is
      // extra.
      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getMerchantId());
        if (value.getAvatar() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAvatar());
        }
        if (value.getMerchantChannel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMerchantChannel());
        }
        if (value.getMerchantIdentify() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMerchantIdentify());
        }
        if (value.getMerchantName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMerchantName());
        }
        final String _tmp = typeConverter.serializeIntegerList(value.getMerchantTypes());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final int _tmp_1 = value.getPop() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getRecyclerRiskLevel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRecyclerRiskLevel());
        }
        final Qualification _tmpQualification = value.getQualification();
        if (_tmpQualification != null) {
          if (_tmpQualification.getAddress() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpQualification.getAddress());
          }
          if (_tmpQualification.getBackIdCardUrl() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpQualification.getBackIdCardUrl());
          }
          if (_tmpQualification.getBusinessLicenceNo() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpQualification.getBusinessLicenceNo());
          }
          if (_tmpQualification.getBusinessLicenceUrl() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpQualification.getBusinessLicenceUrl());
          }
          if (_tmpQualification.getFrontIdCardUrl() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpQualification.getFrontIdCardUrl());
          }
          if (_tmpQualification.getIdCardNo() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpQualification.getIdCardNo());
          }
          stmt.bindLong(15, _tmpQualification.getIdentityType());
          if (_tmpQualification.getOrganizationCodeNo() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpQualification.getOrganizationCodeNo());
          }
          if (_tmpQualification.getResidentMobile() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpQualification.getResidentMobile());
          }
          if (_tmpQualification.getTaxRegistrationNo() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpQualification.getTaxRegistrationNo());
          }
        } else {
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
        }
        final SettleSetting _tmpSettleSetting = value.getSettleSetting();
        if (_tmpSettleSetting != null) {
          if (_tmpSettleSetting.getBankAccount() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpSettleSetting.getBankAccount());
          }
          if (_tmpSettleSetting.getBankAccountName() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmpSettleSetting.getBankAccountName());
          }
          if (_tmpSettleSetting.getBankName() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpSettleSetting.getBankName());
          }
        } else {
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
        }
        // The WHERE key is the same id as parameter 1. If no stored row has this merchant_id, the
        // update changes nothing and raises no error.
        stmt.bindLong(22, value.getMerchantId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, this removes every row in the table.
        final String _query = "DELETE FROM user_info";
        return _query;
      }
    };
  }

  /**
   * The body is the interface's default replaceUser in UserDao.DefaultImpls. Any calls it makes
   * back into this DAO open transactions of their own, which on Android nest inside this outer
   * one. So either they all commit together, or an exception in any of them rolls them all back.
   */
  @Override
  public void replaceUser(final User user) {
    // Runs the interface's default implementation inside one transaction
    __db.beginTransaction();
    try {
      // UserDaoImpl.this is passed so that the default implementation calls back into the
      // transactional methods of this same instance.
      UserDao.DefaultImpls.replaceUser(UserDaoImpl.this, user);
      // This is reached only if the call returned normally; an exception skips it, and
      // endTransaction then rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final User user) {
    // Room's check that this blocking call is not being made from inside a suspending (coroutine)
    // transaction on this database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Writes one row; because of INSERT OR REPLACE, a User whose key is already stored
      // overwrites the old row.
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally, so the transaction is closed on every path; it commits
      // only if setTransactionSuccessful was reached first.
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final User... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All users share one transaction, so if binding or inserting any of them throws, none of
      // the rows stays written. An empty array writes nothing and still commits.
      __insertionAdapterOfUser.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final User users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is discarded here; deleting a User that
      // is not stored is not an error.
      __deletionAdapterOfUser.handle(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final User users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows is discarded too, so callers cannot tell whether a matching row
      // existed.
      __updateAdapterOfUser.handle(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction starts and returned in finally after
    // endTransaction, so it goes back to the shared holder even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes all rows; observers of user_info then re-query and get null, or for
      // findByMerchantId, no new item.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Emits the first row of user_info as a User, or null when the table is empty, and runs again
   * after each change to user_info made through this database. There is no ORDER BY, so if several
   * rows exist, SQLite decides which one comes first.
   */
  @Override
  public LiveData<User> observeUser() {
    final String _sql = "SELECT * FROM user_info";
    // The query has no arguments. The same statement is reused for every re-query of this LiveData
    // and is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query does not run inside a transaction; the table list is what the
    // invalidation tracker watches to trigger a new query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user_info"}, false, new Callable<User>() {
      @Override
      public User call() throws Exception {
        // A new cursor is opened on each run and closed in finally, so no cursor lives beyond one
        // call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name, since SELECT * does not promise a fixed column
          // order. A missing column throws rather than reading the wrong data.
          final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_id");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfMerchantChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_channel");
          final int _cursorIndexOfMerchantIdentify = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_identify");
          final int _cursorIndexOfMerchantName = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_name");
          final int _cursorIndexOfMerchantTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_types");
          final int _cursorIndexOfPop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pop");
          final int _cursorIndexOfRecyclerRiskLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "recycler_risk_level");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfBackIdCardUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "back_id_card_url");
          final int _cursorIndexOfBusinessLicenceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "business_licence_no");
          final int _cursorIndexOfBusinessLicenceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "business_licence_url");
          final int _cursorIndexOfFrontIdCardUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "front_id_card_url");
          final int _cursorIndexOfIdCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "id_card_no");
          final int _cursorIndexOfIdentityType = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_type");
          final int _cursorIndexOfOrganizationCodeNo = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_code_no");
          final int _cursorIndexOfResidentMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "resident_mobile");
          final int _cursorIndexOfTaxRegistrationNo = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_registration_no");
          final int _cursorIndexOfBankAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_account");
          final int _cursorIndexOfBankAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_account_name");
          final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_name");
          final User _result;
          // Only the first row is read. An empty table gives null here rather than an error,
          // unlike getUser.
          if(_cursor.moveToFirst()) {
            final int _tmpMerchantId;
            // merchant_id is read back as an int, although bind writes it with bindLong.
            _tmpMerchantId = _cursor.getInt(_cursorIndexOfMerchantId);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpMerchantChannel;
            _tmpMerchantChannel = _cursor.getString(_cursorIndexOfMerchantChannel);
            final String _tmpMerchantIdentify;
            _tmpMerchantIdentify = _cursor.getString(_cursorIndexOfMerchantIdentify);
            final String _tmpMerchantName;
            _tmpMerchantName = _cursor.getString(_cursorIndexOfMerchantName);
            final List<Integer> _tmpMerchantTypes;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfMerchantTypes);
            // Reverses the serialization done in bind; a NULL column reaches the codec as null.
            _tmpMerchantTypes = typeConverter.parseIntegerList(_tmp);
            final boolean _tmpPop;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfPop);
            // Any nonzero stored value becomes true: 1 gives true and 0 gives false.
            _tmpPop = _tmp_1 != 0;
            final String _tmpRecyclerRiskLevel;
            _tmpRecyclerRiskLevel = _cursor.getString(_cursorIndexOfRecyclerRiskLevel);
            final Qualification _tmpQualification;
            // A Qualification is built only if at least one of its ten columns is not NULL. If all
            // ten are NULL, which is what bind writes for a null Qualification, the field becomes
            // null. For example, a row with only address set still gives a Qualification, and its
            // other nine parts are read from NULL columns.
            if (! (_cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfBackIdCardUrl) && _cursor.isNull(_cursorIndexOfBusinessLicenceNo) && _cursor.isNull(_cursorIndexOfBusinessLicenceUrl) && _cursor.isNull(_cursorIndexOfFrontIdCardUrl) && _cursor.isNull(_cursorIndexOfIdCardNo) && _cursor.isNull(_cursorIndexOfIdentityType) && _cursor.isNull(_cursorIndexOfOrganizationCodeNo) && _cursor.isNull(_cursorIndexOfResidentMobile) && _cursor.isNull(_cursorIndexOfTaxRegistrationNo))) {
              final String _tmpAddress;
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
              final String _tmpBackIdCardUrl;
              _tmpBackIdCardUrl = _cursor.getString(_cursorIndexOfBackIdCardUrl);
              final String _tmpBusinessLicenceNo;
              _tmpBusinessLicenceNo = _cursor.getString(_cursorIndexOfBusinessLicenceNo);
              final String _tmpBusinessLicenceUrl;
              _tmpBusinessLicenceUrl = _cursor.getString(_cursorIndexOfBusinessLicenceUrl);
              final String _tmpFrontIdCardUrl;
              _tmpFrontIdCardUrl = _cursor.getString(_cursorIndexOfFrontIdCardUrl);
              final String _tmpIdCardNo;
              _tmpIdCardNo = _cursor.getString(_cursorIndexOfIdCardNo);
              final int _tmpIdentityType;
              _tmpIdentityType = _cursor.getInt(_cursorIndexOfIdentityType);
              final String _tmpOrganizationCodeNo;
              _tmpOrganizationCodeNo = _cursor.getString(_cursorIndexOfOrganizationCodeNo);
              final String _tmpResidentMobile;
              _tmpResidentMobile = _cursor.getString(_cursorIndexOfResidentMobile);
              final String _tmpTaxRegistrationNo;
              _tmpTaxRegistrationNo = _cursor.getString(_cursorIndexOfTaxRegistrationNo);
              // The arguments follow the Qualification constructor's order, which differs from
              // nothing but must stay in step with it if that constructor changes.
              _tmpQualification = new Qualification(_tmpAddress,_tmpBackIdCardUrl,_tmpBusinessLicenceNo,_tmpBusinessLicenceUrl,_tmpFrontIdCardUrl,_tmpIdCardNo,_tmpIdentityType,_tmpOrganizationCodeNo,_tmpResidentMobile,_tmpTaxRegistrationNo);
            }  else  {
              _tmpQualification = null;
            }
            final SettleSetting _tmpSettleSetting;
            // The same rule applies to the three bank columns: if all three are NULL,
            // SettleSetting is null; otherwise it is rebuilt, and any NULL parts come through as
            // null strings.
            if (! (_cursor.isNull(_cursorIndexOfBankAccount) && _cursor.isNull(_cursorIndexOfBankAccountName) && _cursor.isNull(_cursorIndexOfBankName))) {
              final String _tmpBankAccount;
              _tmpBankAccount = _cursor.getString(_cursorIndexOfBankAccount);
              final String _tmpBankAccountName;
              _tmpBankAccountName = _cursor.getString(_cursorIndexOfBankAccountName);
              final String _tmpBankName;
              _tmpBankName = _cursor.getString(_cursorIndexOfBankName);
              _tmpSettleSetting = new SettleSetting(_tmpBankAccount,_tmpBankAccountName,_tmpBankName);
            }  else  {
              _tmpSettleSetting = null;
            }
            // The ten top-level values are passed in the User constructor's order, with the two
            // rebuilt nested objects last.
            _result = new User(_tmpMerchantId,_tmpAvatar,_tmpMerchantChannel,_tmpMerchantIdentify,_tmpMerchantName,_tmpMerchantTypes,_tmpPop,_tmpRecyclerRiskLevel,_tmpQualification,_tmpSettleSetting);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled RoomSQLiteQuery when this callable is garbage collected; it cannot be
      // released after each run because every re-query uses it again.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the merchant_id of the first row, or null when the table is empty or the column is NULL,
   * and runs again after each change to user_info.
   */
  @Override
  public LiveData<Integer> observeMerchantId() {
    final String _sql = "SELECT merchant_id FROM user_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"user_info"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            // The isNull check stops a NULL column from turning into 0 through getInt.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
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

  /**
   * Gives a three-state result: null when there is no row or is_pop is NULL, otherwise true for
   * any nonzero value.
   */
  @Override
  public LiveData<Boolean> observePop() {
    final String _sql = "SELECT is_pop FROM user_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"user_info"}, false, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            if (_tmp == null) {
              _result = null;
            } else {
              // For example, a stored 1 gives true, 0 gives false, and 2 also gives true.
              _result = _tmp != 0;
            }
          } else {
            _result = null;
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

  /**
   * Takes the id as a String and binds it as TEXT. If merchant_id has numeric affinity, SQLite
   * converts a numeric string such as "42" before comparing it with the stored value.
   */
  @Override
  public Flowable<User> findByMerchantId(final String merchantId) {
    final String _sql = "SELECT * FROM user_info WHERE merchant_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and merchant_id = NULL is never true in SQL, so the query finds no row
    // and the Flowable emits no User.
    if (merchantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, merchantId);
    }
    // The Flowable runs the query again on every change to user_info and emits the result each
    // time, while the bound id stays fixed for its whole lifetime.
    return RxRoom.createFlowable(__db, false, new String[]{"user_info"}, new Callable<User>() {
      @Override
      public User call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_id");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfMerchantChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_channel");
          final int _cursorIndexOfMerchantIdentify = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_identify");
          final int _cursorIndexOfMerchantName = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_name");
          final int _cursorIndexOfMerchantTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_types");
          final int _cursorIndexOfPop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pop");
          final int _cursorIndexOfRecyclerRiskLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "recycler_risk_level");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfBackIdCardUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "back_id_card_url");
          final int _cursorIndexOfBusinessLicenceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "business_licence_no");
          final int _cursorIndexOfBusinessLicenceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "business_licence_url");
          final int _cursorIndexOfFrontIdCardUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "front_id_card_url");
          final int _cursorIndexOfIdCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "id_card_no");
          final int _cursorIndexOfIdentityType = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_type");
          final int _cursorIndexOfOrganizationCodeNo = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_code_no");
          final int _cursorIndexOfResidentMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "resident_mobile");
          final int _cursorIndexOfTaxRegistrationNo = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_registration_no");
          final int _cursorIndexOfBankAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_account");
          final int _cursorIndexOfBankAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_account_name");
          final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_name");
          final User _result;
          // LIMIT 1 in the SQL together with moveToFirst means at most one matching row is ever
          // turned into a User.
          if(_cursor.moveToFirst()) {
            final int _tmpMerchantId;
            _tmpMerchantId = _cursor.getInt(_cursorIndexOfMerchantId);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpMerchantChannel;
            _tmpMerchantChannel = _cursor.getString(_cursorIndexOfMerchantChannel);
            final String _tmpMerchantIdentify;
            _tmpMerchantIdentify = _cursor.getString(_cursorIndexOfMerchantIdentify);
            final String _tmpMerchantName;
            _tmpMerchantName = _cursor.getString(_cursorIndexOfMerchantName);
            final List<Integer> _tmpMerchantTypes;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfMerchantTypes);
            _tmpMerchantTypes = typeConverter.parseIntegerList(_tmp);
            final boolean _tmpPop;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfPop);
            _tmpPop = _tmp_1 != 0;
            final String _tmpRecyclerRiskLevel;
            _tmpRecyclerRiskLevel = _cursor.getString(_cursorIndexOfRecyclerRiskLevel);
            final Qualification _tmpQualification;
            if (! (_cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfBackIdCardUrl) && _cursor.isNull(_cursorIndexOfBusinessLicenceNo) && _cursor.isNull(_cursorIndexOfBusinessLicenceUrl) && _cursor.isNull(_cursorIndexOfFrontIdCardUrl) && _cursor.isNull(_cursorIndexOfIdCardNo) && _cursor.isNull(_cursorIndexOfIdentityType) && _cursor.isNull(_cursorIndexOfOrganizationCodeNo) && _cursor.isNull(_cursorIndexOfResidentMobile) && _cursor.isNull(_cursorIndexOfTaxRegistrationNo))) {
              final String _tmpAddress;
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
              final String _tmpBackIdCardUrl;
              _tmpBackIdCardUrl = _cursor.getString(_cursorIndexOfBackIdCardUrl);
              final String _tmpBusinessLicenceNo;
              _tmpBusinessLicenceNo = _cursor.getString(_cursorIndexOfBusinessLicenceNo);
              final String _tmpBusinessLicenceUrl;
              _tmpBusinessLicenceUrl = _cursor.getString(_cursorIndexOfBusinessLicenceUrl);
              final String _tmpFrontIdCardUrl;
              _tmpFrontIdCardUrl = _cursor.getString(_cursorIndexOfFrontIdCardUrl);
              final String _tmpIdCardNo;
              _tmpIdCardNo = _cursor.getString(_cursorIndexOfIdCardNo);
              final int _tmpIdentityType;
              _tmpIdentityType = _cursor.getInt(_cursorIndexOfIdentityType);
              final String _tmpOrganizationCodeNo;
              _tmpOrganizationCodeNo = _cursor.getString(_cursorIndexOfOrganizationCodeNo);
              final String _tmpResidentMobile;
              _tmpResidentMobile = _cursor.getString(_cursorIndexOfResidentMobile);
              final String _tmpTaxRegistrationNo;
              _tmpTaxRegistrationNo = _cursor.getString(_cursorIndexOfTaxRegistrationNo);
              _tmpQualification = new Qualification(_tmpAddress,_tmpBackIdCardUrl,_tmpBusinessLicenceNo,_tmpBusinessLicenceUrl,_tmpFrontIdCardUrl,_tmpIdCardNo,_tmpIdentityType,_tmpOrganizationCodeNo,_tmpResidentMobile,_tmpTaxRegistrationNo);
            }  else  {
              _tmpQualification = null;
            }
            final SettleSetting _tmpSettleSetting;
            if (! (_cursor.isNull(_cursorIndexOfBankAccount) && _cursor.isNull(_cursorIndexOfBankAccountName) && _cursor.isNull(_cursorIndexOfBankName))) {
              final String _tmpBankAccount;
              _tmpBankAccount = _cursor.getString(_cursorIndexOfBankAccount);
              final String _tmpBankAccountName;
              _tmpBankAccountName = _cursor.getString(_cursorIndexOfBankAccountName);
              final String _tmpBankName;
              _tmpBankName = _cursor.getString(_cursorIndexOfBankName);
              _tmpSettleSetting = new SettleSetting(_tmpBankAccount,_tmpBankAccountName,_tmpBankName);
            }  else  {
              _tmpSettleSetting = null;
            }
            _result = new User(_tmpMerchantId,_tmpAvatar,_tmpMerchantChannel,_tmpMerchantIdentify,_tmpMerchantName,_tmpMerchantTypes,_tmpPop,_tmpRecyclerRiskLevel,_tmpQualification,_tmpSettleSetting);
          } else {
            // A null result means no row matched; RxRoom emits nothing for a null from the
            // callable, so subscribers see no item rather than a null one.
            _result = null;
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

  /**
   * A one-time read of the first row with no invalidation tracking, so later writes are not seen
   * by a Single that has already been subscribed to.
   */
  @Override
  public Single<User> getUser() {
    final String _sql = "SELECT * FROM user_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs when the Single is subscribed to, on the subscriber's scheduler, not when
    // getUser is called.
    return RxRoom.createSingle(new Callable<User>() {
      @Override
      public User call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_id");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfMerchantChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_channel");
          final int _cursorIndexOfMerchantIdentify = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_identify");
          final int _cursorIndexOfMerchantName = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_name");
          final int _cursorIndexOfMerchantTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_types");
          final int _cursorIndexOfPop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pop");
          final int _cursorIndexOfRecyclerRiskLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "recycler_risk_level");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfBackIdCardUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "back_id_card_url");
          final int _cursorIndexOfBusinessLicenceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "business_licence_no");
          final int _cursorIndexOfBusinessLicenceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "business_licence_url");
          final int _cursorIndexOfFrontIdCardUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "front_id_card_url");
          final int _cursorIndexOfIdCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "id_card_no");
          final int _cursorIndexOfIdentityType = CursorUtil.getColumnIndexOrThrow(_cursor, "identity_type");
          final int _cursorIndexOfOrganizationCodeNo = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_code_no");
          final int _cursorIndexOfResidentMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "resident_mobile");
          final int _cursorIndexOfTaxRegistrationNo = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_registration_no");
          final int _cursorIndexOfBankAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_account");
          final int _cursorIndexOfBankAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_account_name");
          final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "bank_name");
          final User _result;
          if(_cursor.moveToFirst()) {
            final int _tmpMerchantId;
            _tmpMerchantId = _cursor.getInt(_cursorIndexOfMerchantId);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpMerchantChannel;
            _tmpMerchantChannel = _cursor.getString(_cursorIndexOfMerchantChannel);
            final String _tmpMerchantIdentify;
            _tmpMerchantIdentify = _cursor.getString(_cursorIndexOfMerchantIdentify);
            final String _tmpMerchantName;
            _tmpMerchantName = _cursor.getString(_cursorIndexOfMerchantName);
            final List<Integer> _tmpMerchantTypes;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfMerchantTypes);
            _tmpMerchantTypes = typeConverter.parseIntegerList(_tmp);
            final boolean _tmpPop;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfPop);
            _tmpPop = _tmp_1 != 0;
            final String _tmpRecyclerRiskLevel;
            _tmpRecyclerRiskLevel = _cursor.getString(_cursorIndexOfRecyclerRiskLevel);
            final Qualification _tmpQualification;
            if (! (_cursor.isNull(_cursorIndexOfAddress) && _cursor.isNull(_cursorIndexOfBackIdCardUrl) && _cursor.isNull(_cursorIndexOfBusinessLicenceNo) && _cursor.isNull(_cursorIndexOfBusinessLicenceUrl) && _cursor.isNull(_cursorIndexOfFrontIdCardUrl) && _cursor.isNull(_cursorIndexOfIdCardNo) && _cursor.isNull(_cursorIndexOfIdentityType) && _cursor.isNull(_cursorIndexOfOrganizationCodeNo) && _cursor.isNull(_cursorIndexOfResidentMobile) && _cursor.isNull(_cursorIndexOfTaxRegistrationNo))) {
              final String _tmpAddress;
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
              final String _tmpBackIdCardUrl;
              _tmpBackIdCardUrl = _cursor.getString(_cursorIndexOfBackIdCardUrl);
              final String _tmpBusinessLicenceNo;
              _tmpBusinessLicenceNo = _cursor.getString(_cursorIndexOfBusinessLicenceNo);
              final String _tmpBusinessLicenceUrl;
              _tmpBusinessLicenceUrl = _cursor.getString(_cursorIndexOfBusinessLicenceUrl);
              final String _tmpFrontIdCardUrl;
              _tmpFrontIdCardUrl = _cursor.getString(_cursorIndexOfFrontIdCardUrl);
              final String _tmpIdCardNo;
              _tmpIdCardNo = _cursor.getString(_cursorIndexOfIdCardNo);
              final int _tmpIdentityType;
              _tmpIdentityType = _cursor.getInt(_cursorIndexOfIdentityType);
              final String _tmpOrganizationCodeNo;
              _tmpOrganizationCodeNo = _cursor.getString(_cursorIndexOfOrganizationCodeNo);
              final String _tmpResidentMobile;
              _tmpResidentMobile = _cursor.getString(_cursorIndexOfResidentMobile);
              final String _tmpTaxRegistrationNo;
              _tmpTaxRegistrationNo = _cursor.getString(_cursorIndexOfTaxRegistrationNo);
              _tmpQualification = new Qualification(_tmpAddress,_tmpBackIdCardUrl,_tmpBusinessLicenceNo,_tmpBusinessLicenceUrl,_tmpFrontIdCardUrl,_tmpIdCardNo,_tmpIdentityType,_tmpOrganizationCodeNo,_tmpResidentMobile,_tmpTaxRegistrationNo);
            }  else  {
              _tmpQualification = null;
            }
            final SettleSetting _tmpSettleSetting;
            if (! (_cursor.isNull(_cursorIndexOfBankAccount) && _cursor.isNull(_cursorIndexOfBankAccountName) && _cursor.isNull(_cursorIndexOfBankName))) {
              final String _tmpBankAccount;
              _tmpBankAccount = _cursor.getString(_cursorIndexOfBankAccount);
              final String _tmpBankAccountName;
              _tmpBankAccountName = _cursor.getString(_cursorIndexOfBankAccountName);
              final String _tmpBankName;
              _tmpBankName = _cursor.getString(_cursorIndexOfBankName);
              _tmpSettleSetting = new SettleSetting(_tmpBankAccount,_tmpBankAccountName,_tmpBankName);
            }  else  {
              _tmpSettleSetting = null;
            }
            _result = new User(_tmpMerchantId,_tmpAvatar,_tmpMerchantChannel,_tmpMerchantIdentify,_tmpMerchantName,_tmpMerchantTypes,_tmpPop,_tmpRecyclerRiskLevel,_tmpQualification,_tmpSettleSetting);
          } else {
            _result = null;
          }
          // RxJava's Single cannot emit null, so an empty table makes the Single fail with
          // EmptyResultSetException; callers have to handle that error to cover the case where no
          // user is stored.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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

  /**
   * Returns merchant_name from the first row. An empty table and a NULL name both leave the result
   * null, so either one makes the Single fail with EmptyResultSetException.
   */
  @Override
  public Single<String> getMerchantName() {
    final String _sql = "SELECT merchant_name FROM user_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if(_cursor.moveToFirst()) {
            // Column 0 is the only column selected.
            _result = _cursor.getString(0);
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Releases the pooled query when the callable is collected; the Single does not re-query,
        // so the statement is not used after that.
        _statement.release();
      }
    });
  }
}
