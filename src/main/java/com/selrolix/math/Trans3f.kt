/*
 * Pairs an orientation quaternion with a position to map vectors and to convert to and from a
 * seven-float pose array.
 */
package com.selrolix.math

class Trans3f( val orientation:Quatf,
               val position: Vec3f
) {

    /**
     * Orientation fills slots 0..3 and position fills 4..6, the same layout fromPose reads back.
     */
    fun toPose(): FloatArray {
        val pose = FloatArray(7)

        pose[0] = orientation.values[0]
        pose[1] = orientation.values[1]
        pose[2] = orientation.values[2]
        pose[3] = orientation.values[3]
        pose[4] = position.values[0]
        pose[5] = position.values[1]
        pose[6] = position.values[2]

        return pose
    }

    fun apply( v:Vec3f ): Vec3f {
        // Multiplies by the orientation first, then adds the position.
        return this.orientation*v+this.position
    }

    companion object {
        fun identity():Trans3f {
            return Trans3f(Quatf.identity(),Vec3f.zero())
        }

        fun fromPose( pose:FloatArray ): Trans3f {
            return Trans3f( Quatf( pose[0],pose[1],pose[2],pose[3]), Vec3f(pose[4], pose[5],pose[6]))
        }
    }


}
