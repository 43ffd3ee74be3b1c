/*
 * Collects the descriptors from four a_2 calls into a set; isUnsignedNumber is true only for an
 * inline descriptor contained in it.
 */
package json

import cf.a_2
import df.f_2
import sd.u_2
import sd.v_2
import sd.w_2
import sd.y_2

val unsignedTypes: Set<f_2> = setOf(
    a_2.A(v_2.o).descriptor,
    a_2.B(w_2.o).descriptor,
    a_2.z(u_2.o).descriptor,
    a_2.C(y_2.o).descriptor
)

fun f_2.isUnsignedNumber(): Boolean = isInline && this in unsignedTypes
