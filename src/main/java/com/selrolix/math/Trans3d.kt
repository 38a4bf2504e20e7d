/*
 * Pairs a Quatd orientation with a Vec3d position and converts to and from a flat seven-value
 * pose, orientation first.
 */
package com.selrolix.math

class Trans3d(val orientation: Quatd, val position: Vec3d) {

    companion object {
        fun identity() : Trans3d {
            return Trans3d(Quatd.identity(), Vec3d.zero())
        }

        /**
         * Needs at least seven entries; any extras are ignored.
         */
        fun fromPose(pose: DoubleArray): Trans3d {
            return Trans3d(Quatd(pose[0], pose[1], pose[2], pose[3]),
                Vec3d(pose[4], pose[5], pose[6]))
        }
    }

    fun toPose(): DoubleArray {
        return doubleArrayOf(orientation.x, orientation.y, orientation.z, orientation.w,
            position.x, position.y, position.z)
    }

    fun apply(v: Vec3d): Vec3d {
        return orientation * v + position
    }
}
