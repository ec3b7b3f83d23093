/*
 * Implements the battery test DAO on a Room database over the table test_table. The constructor
 * prepares one statement adapter per kind of write. Each write method runs its statement inside
 * its own transaction and commits only when no exception escapes. The read methods all map cursor
 * rows to BatteryTest the same way: Converters turns the stored recorded value back into a Date,
 * and the id is set after construction. getAllTests instead returns LiveData that reruns its query
 * whenever test_table changes through this database.
 */
package io.fennovo.demo.helpers.ui;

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

import io.fennovo.demo.helpers.Converters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BatteryTestDao_Impl implements BatteryTestDao {
  private final RoomDatabase __db;

  // The three adapters and the shared delete statement are built once in the constructor and
  // reused by every call on this instance.
  private final EntityInsertionAdapter<BatteryTest> __insertionAdapterOfBatteryTest;

  private final EntityDeletionOrUpdateAdapter<BatteryTest> __deletionAdapterOfBatteryTest;

  private final EntityDeletionOrUpdateAdapter<BatteryTest> __updateAdapterOfBatteryTest;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTests;

  public BatteryTestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBatteryTest = new EntityInsertionAdapter<BatteryTest>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an unset id of 0 into NULL, so a new test is inserted without a chosen id,
        // while any other id is inserted as given. OR ABORT makes a constraint clash fail the
        // statement.
        return "INSERT OR ABORT INTO `test_table` (`id`,`recorded`,`runtime`,`percent`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BatteryTest value) {
        stmt.bindLong(1, value.getId());
        final Long _tmp;
        // The Date is stored as the Long from Converters. A null Long binds SQL NULL instead of
        // being unboxed into bindLong, which would throw.
        _tmp = Converters.dateToTimestamp(value.getRecorded());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        stmt.bindLong(3, value.getRuntime());
        stmt.bindLong(4, value.getPercent());
      }
    };
    this.__deletionAdapterOfBatteryTest = new EntityDeletionOrUpdateAdapter<BatteryTest>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so a test whose id matches no row deletes nothing.
        return "DELETE FROM `test_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BatteryTest value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfBatteryTest = new EntityDeletionOrUpdateAdapter<BatteryTest>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, as the new value and in the WHERE clause. For a test with id 4,
        // the row with id 4 gets all four columns rewritten and keeps its id.
        return "UPDATE OR ABORT `test_table` SET `id` = ?,`recorded` = ?,`runtime` = ?,`percent` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BatteryTest value) {
        stmt.bindLong(1, value.getId());
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.getRecorded());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        stmt.bindLong(3, value.getRuntime());
        stmt.bindLong(4, value.getPercent());
        stmt.bindLong(5, value.getId());
      }
    };
    // Acquired and released around each deleteAllTests call so that one compiled statement serves
    // repeated calls.
    this.__preparedStmtOfDeleteAllTests = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM test_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(BatteryTest test) {
    // Fails fast if called inside a suspending transaction. endTransaction in finally commits only
    // when setTransactionSuccessful was reached, so an exception from the adapter rolls the insert
    // back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBatteryTest.insert(test);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(BatteryTest test) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBatteryTest.handle(test);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(BatteryTest test) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBatteryTest.handle(test);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllTests() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and released in finally after it ends, so it
    // is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTests.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllTests.release(_stmt);
    }
  }

  @Override
  public LiveData<List<BatteryTest>> getAllTests() {
    // Newest first by the stored recorded value. The query is acquired once and reused by each
    // rerun of the callable below.
    final String _sql = "SELECT * FROM test_table ORDER BY recorded DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list decides which changes trigger a rerun, and false runs the query outside a
    // transaction. The statement must outlive many runs, so it is released only in finalize, when
    // the callable is collected, not after each call.
    return __db.getInvalidationTracker().createLiveData(new String[]{"test_table"}, false, new Callable<List<BatteryTest>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<BatteryTest> call() throws Exception {
        // Each run opens a fresh cursor and closes it in finally, while leaving the shared
        // statement open.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRecorded = CursorUtil.getColumnIndexOrThrow(_cursor, "recorded");
          final int _cursorIndexOfRuntime = CursorUtil.getColumnIndexOrThrow(_cursor, "runtime");
          final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
          // Sized from the row count; an empty table yields an empty list, not null.
          final List<BatteryTest> _result = new ArrayList<BatteryTest>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BatteryTest _item;
            final Date _tmpRecorded;
            final Long _tmp;
            // A NULL recorded column reaches Converters as a null Long rather than through
            // getLong, so a missing date stays distinguishable from a stored value.
            if (_cursor.isNull(_cursorIndexOfRecorded)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfRecorded);
            }
            _tmpRecorded = Converters.fromTimestamp(_tmp);
            final int _tmpRuntime;
            _tmpRuntime = _cursor.getInt(_cursorIndexOfRuntime);
            final int _tmpPercent;
            _tmpPercent = _cursor.getInt(_cursorIndexOfPercent);
            // The constructor takes no id, so it is set afterwards from the id column.
            _item = new BatteryTest(_tmpRecorded,_tmpRuntime,_tmpPercent);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public List<BatteryTest> getAllTestsSync() {
    // Blocks the calling thread and has no ORDER BY, so rows come in whatever order SQLite returns
    // them. Callers that need an order sort the list, as the chart dialog does by runtime.
    final String _sql = "SELECT * FROM test_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRecorded = CursorUtil.getColumnIndexOrThrow(_cursor, "recorded");
      final int _cursorIndexOfRuntime = CursorUtil.getColumnIndexOrThrow(_cursor, "runtime");
      final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
      final List<BatteryTest> _result = new ArrayList<BatteryTest>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BatteryTest _item;
        final Date _tmpRecorded;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfRecorded)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfRecorded);
        }
        _tmpRecorded = Converters.fromTimestamp(_tmp);
        final int _tmpRuntime;
        _tmpRuntime = _cursor.getInt(_cursorIndexOfRuntime);
        final int _tmpPercent;
        _tmpPercent = _cursor.getInt(_cursorIndexOfPercent);
        _item = new BatteryTest(_tmpRecorded,_tmpRuntime,_tmpPercent);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData query, this statement serves one run and is released as soon as the
      // cursor is closed.
      _statement.release();
    }
  }

  @Override
  public List<BatteryTest> getTestList() {
    // Same query and mapping as getAllTestsSync, returning a new list on each call.
    final String _sql = "SELECT * FROM test_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRecorded = CursorUtil.getColumnIndexOrThrow(_cursor, "recorded");
      final int _cursorIndexOfRuntime = CursorUtil.getColumnIndexOrThrow(_cursor, "runtime");
      final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
      final List<BatteryTest> _result = new ArrayList<BatteryTest>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BatteryTest _item;
        final Date _tmpRecorded;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfRecorded)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfRecorded);
        }
        _tmpRecorded = Converters.fromTimestamp(_tmp);
        final int _tmpRuntime;
        _tmpRuntime = _cursor.getInt(_cursorIndexOfRuntime);
        final int _tmpPercent;
        _tmpPercent = _cursor.getInt(_cursorIndexOfPercent);
        _item = new BatteryTest(_tmpRecorded,_tmpRuntime,_tmpPercent);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BatteryTest> findTimeBetweenDates(Date dateStart, Date dateStop) {
    // BETWEEN includes both ends: with bounds converted to 1000 and 2000, rows recorded at 1000,
    // 1500 and 2000 all match. A start after the stop matches nothing. A bound that converts to
    // null binds NULL, which no row satisfies.
    final String _sql = "SELECT * FROM test_table WHERE recorded BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = Converters.dateToTimestamp(dateStart);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1;
    _tmp_1 = Converters.dateToTimestamp(dateStop);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRecorded = CursorUtil.getColumnIndexOrThrow(_cursor, "recorded");
      final int _cursorIndexOfRuntime = CursorUtil.getColumnIndexOrThrow(_cursor, "runtime");
      final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
      final List<BatteryTest> _result = new ArrayList<BatteryTest>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BatteryTest _item;
        final Date _tmpRecorded;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfRecorded)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfRecorded);
        }
        _tmpRecorded = Converters.fromTimestamp(_tmp_2);
        final int _tmpRuntime;
        _tmpRuntime = _cursor.getInt(_cursorIndexOfRuntime);
        final int _tmpPercent;
        _tmpPercent = _cursor.getInt(_cursorIndexOfPercent);
        _item = new BatteryTest(_tmpRecorded,_tmpRuntime,_tmpPercent);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
