package com.selrolix.math

import kotlin.math.atan2
import kotlin.math.sqrt

class Vec2f( x: Float, y: Float) : Vecf(floatArrayOf(x,y)) {

    val x:Float get()=values[0]
    val y:Float get()=values[1]

    companion object {
        fun zero(): Vec2f { return Vec2f(0.0f,0.0f) }
        fun unitX(): Vec2f {
            return Vec2f(1.0f, 0.0f)
        }
        fun unitY(): Vec2f {
            return Vec2f(0.0f, 1.0f)
        }

        /**
         * Narrows each double to float, so digits beyond float precision are lost; needs at least
         * start+2 elements.
         */
        fun wrap( v:DoubleArray, start:Int = 0): Vec2f {
            if(v.size<start+2) throw IllegalArgumentException("Insufficient number of elements")
            return Vec2f(v[start+0].toFloat(), v[start+1].toFloat())
        }

        fun wrap( v:FloatArray, start:Int = 0): Vec2f {
            if(v.size<start+2) throw IllegalArgumentException("Insufficient number of elements")
            return Vec2f(v[start+0], v[start+1])
        }

    }

    /**
     * atan2 on floats gives the angle in -π..π radians, positive toward +y.
     */
    val phase get() = atan2( values[1], values[0])

    val normalized get() : Vec2f {

        var sum = 0.0f;
        for(v in values) {
            sum+= v*v
        }

        val mag = sqrt(sum)
        // Lengths at or below EPSILON_FLOAT yield zero instead of dividing; (0, 2) has length 2
        // and becomes (0, 1).
        if( mag > EPSILON_FLOAT) {
            return Vec2f(values[0]/mag,values[1]/mag)
        }

        return Vec2f.zero()
    }

    operator fun times(s: Float): Vec2f {
        return Vec2f(x*s,y*s)
    }

    infix fun dot( o: Vec2f ): Float {
        return x*o.x+y*o.y
    }

    /**
     * Widening float to double is exact, so a round trip through Vec2d.toFloat returns the same
     * components.
     */
    fun toDouble(): Vec2d {
        return Vec2d(values[0].toDouble(), values[1].toDouble())
    }

    override fun toString(): String {
        return "{ \"x\":" + x.toDecimalString(3)+
                ", \"y\":" + y.toDecimalString(3)+ " }"
    }

    operator fun plus( o: Vec2f ): Vec2f {
        return Vec2f(x+o.x,y+o.y)
    }

    operator fun minus( o: Vec2f ): Vec2f {
        return Vec2f(x-o.x,y-o.y)
    }

    fun toVec3f(z:Float): Vec3f {
        return Vec3f(x,y,z)
    }

}
