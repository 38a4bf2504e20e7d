/*
 * Double-precision 2D vector built on Vecd, whose values array stores x then y; arithmetic and
 * conversions always return new vectors rather than changing this one.
 */
package com.selrolix.math

import kotlin.math.atan2

class Vec2d( x:Double, y:Double) : Vecd(doubleArrayOf(x,y)) {

    val x:Double get()=values[0]
    val y:Double get()=values[1]

    companion object {        
        fun zero():Vec2d { return Vec2d(0.0,0.0) }
        fun unitX():Vec2d { return Vec2d(1.0,0.0) }
        fun unitY():Vec2d { return Vec2d(0.0,1.0) }

        /**
         * Requires start+2 elements: for size 5, start 3 reads indices 3 and 4, while start 4
         * throws.
         */
        fun wrap( v:DoubleArray, start:Int = 0): Vec2d {
            if(v.size<start+2) throw IllegalArgumentException("Insufficient number of elements")
            return Vec2d(v[start+0], v[start+1])
        }

        fun wrap( v:FloatArray, start:Int = 0): Vec2d {
            if(v.size<start+2) throw IllegalArgumentException("Insufficient number of elements")
            return Vec2d(v[start+0].toDouble(), v[start+1].toDouble())
        }

    }

    /**
     * Angle from atan2(y, x), in -π..π radians; (0, 1) gives π/2.
     */
    val phase get() = atan2( values[1], values[0])

    val normalized get() : Vec2d {

        var sum = 0.0;
        for(v in values) {
            sum+= v*v
        }

        val mag = kotlin.math.sqrt(sum)
        // At or below EPSILON_DOUBLE the zero vector is returned instead of dividing by a
        // near-zero length; (3, 4) has length 5 and becomes (0.6, 0.8).
        if( mag > EPSILON_DOUBLE) {
            return Vec2d(values[0]/mag,values[1]/mag)
        }

        return Vec2d.zero()
    }

    operator fun times(s: Double): Vec2d {
        return Vec2d(x*s,y*s)
    }

    infix fun dot( o: Vec2d ): Double {
        return x*o.x+y*o.y
    }

    fun toFloat(): Vec2f {
        return Vec2f(values[0].toFloat(), values[1].toFloat())
    }

    override fun toString(): String {
        return "{ \"x\":" + x.toDecimalString(3)+
                ", \"y\":" + y.toDecimalString(3)+ " }"
    }

    operator fun plus( o: Vec2d ): Vec2d {
        return Vec2d(x+o.x,y+o.y)
    }

    operator fun minus( o: Vec2d ): Vec2d {
        return Vec2d(x-o.x,y-o.y)
    }

    fun toVec3d(z:Double): Vec3d {
        return Vec3d(x,y,z)
    }

}
