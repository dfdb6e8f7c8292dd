// Stand-in for the QingTing SDK's parcel helper (fm.qingting.common.serialization.SerializationUtil): a Parcelable to bytes and back.
package fm.qingting.common.serialization

import android.os.Parcel
import android.os.Parcelable

object SerializationUtil {

    @JvmStatic
    fun toByteArray(value: Parcelable): ByteArray {
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            return parcel.marshall()
        } finally {
            parcel.recycle()
        }
    }

    @JvmStatic
    fun <T : Parcelable> toParcelable(bytes: ByteArray, type: Class<T>): T {
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            @Suppress("UNCHECKED_CAST")
            val creator = type.getField("CREATOR").get(null) as Parcelable.Creator<T>
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }
}
