/*
 * Lets Room store integer lists as Gson JSON text, decoding with one type token and encoding with
 * another.
 */
package app.data.user

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class IntegerListCodec {

    class ReadTypeToken : TypeToken<List<Int>>()

    class WriteTypeToken : TypeToken<List<Int>>()

    @TypeConverter
    fun parseIntegerList(json: String): List<Int> =
        Gson().fromJson<List<Int>>(json, ReadTypeToken().type) ?: emptyList()

    @TypeConverter
    fun serializeIntegerList(list: List<Int>): String =
        Gson().toJson(list, WriteTypeToken().type)
}
