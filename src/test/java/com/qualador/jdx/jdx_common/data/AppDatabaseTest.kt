/*
 * Checks the database layer on an in-memory Room database that is built before each test and
 * closed after it. One test takes a User through insert, the single-value and Flowable reads, a
 * replace and a delete. The other takes a BluetoothBox through insert, a partial update, lookup by
 * address and delete. It then checks writes made through the repository and through
 * saveToDatabase. Both finish on another thread, so the test polls for their results.
 */
package com.qualador.jdx.jdx_common.data

import android.database.sqlite.SQLiteFullException
import androidx.room.EmptyResultSetException
import androidx.room.Room
import app.bluetooth.data.BluetoothBoxRepository
import app.crypto.saveToDatabase
import com.qualador.jdx.jdx_common.bluetooth.data.BluetoothBox
import com.qualador.jdx.jdx_common.resp.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList

/** The committed Room code (AppDatabase_Impl, UserDaoImpl, BluetoothBoxDaoImpl) against an in-memory database. */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    /**
     * Rebuilt in open before every test, so no rows carry over from one test to the next.
     */
    private lateinit var db: AppDatabase

    @Before
    fun open() {
        // allowMainThreadQueries lets the DAO calls and blockingGet run on the test thread, which
        // Room otherwise refuses.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun close() = db.close()

    @Test
    fun userRoundTrip() {
        val dao = db.getUserDao()
        val user = User(merchantId = 7, merchantName = "Shop", merchantTypes = listOf(1, 2), pop = true,
            qualification = User.Qualification(idCardNo = "X1", identityType = 2))
        dao.insert(user)
        // getUser yields the stored row here. After deleteAll the same call throws
        // EmptyResultSetException instead of returning null.
        assertEquals(user, dao.getUser().blockingGet())
        // the Flowable query (RxRoom stand-in) sees the same row
        assertEquals(user, dao.findByMerchantId("7").blockingFirst())

        // The copy keeps merchantId 7 and changes only the name, which getMerchantName must then
        // return.
        dao.replaceUser(user.copy(merchantName = "Other"))
        assertEquals("Other", dao.getMerchantName().blockingGet())

        dao.deleteAll()
        assertThrows(EmptyResultSetException::class.java) { dao.getUser().blockingGet() }
    }

    @Test
    fun bluetoothBoxRoundTrip() {
        val dao = db.getBluetoothBoxDao()
        dao.insertAll(BluetoothBox("AA:BB", "Box", 12, "SN1", "1.0"))
        dao.updateNameAndVersion("AA:BB", "Box 2", "1.1")
        val box = dao.getByAddress("AA:BB")!!
        // The expected string fixes the field order and format of BluetoothBox.toString. It also
        // shows the update changed name and boxVer while bondState and serialNo kept their values.
        assertEquals("{macAddress: AA:BB, name: Box 2, bondState: 12, serialNo: SN1, boxVer: 1.1}", box.toString())

        dao.deleteByAddress("AA:BB")
        assertNull(dao.getByAddress("AA:BB"))

        // a new box is stored, by the dao's insert and by the repository, which writes in the background
        dao.insert(BluetoothBox("CC:DD", "Box 3", 12, "SN3", "1.0"))
        assertEquals("Box 3", dao.getByAddress("CC:DD")?.name)
        BluetoothBoxRepository.getInstance(dao).insertBluetoothBox(BluetoothBox("EE:FF", "Box 4", 12, "SN4", "1.0"))
        // Polls up to 300 times at 10 ms, about three seconds, because the repository's write
        // completes on another thread. The loop sleeps only while the row is still missing.
        repeat(300) { if (dao.getByAddress("EE:FF") == null) Thread.sleep(10) }
        assertEquals("Box 4", dao.getByAddress("EE:FF")?.name)

        // a background write that fails is dropped, not thrown to the thread (on a phone, a crash)
        val uncaught = CopyOnWriteArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // An exception escaping the background thread is collected in uncaught instead of reaching
        // the previous default handler.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        saveToDatabase { throw SQLiteFullException("database or disk is full") }
        // Waits up to about one second for an escaped exception. An empty list afterwards means
        // the failure was absorbed.
        repeat(100) { if (uncaught.isEmpty()) Thread.sleep(10) }
        // The previous handler is restored before the assertion, so a failing check does not leave
        // the collecting handler installed.
        Thread.setDefaultUncaughtExceptionHandler(handler)
        assertEquals(emptyList<Throwable>(), uncaught)
    }
}
