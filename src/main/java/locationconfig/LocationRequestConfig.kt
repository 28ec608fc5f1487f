package locationconfig

/**
 * How often, and after how much movement, location updates are wanted.
 */
class LocationRequestConfig(val intervalMillis: Long = 10_000L, val minDistanceMeters: Float = 0f)
