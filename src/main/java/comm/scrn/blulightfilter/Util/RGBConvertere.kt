/*
 * Maps an integer setting to an opaque RGB tint. getColorTemperature turns the setting into a
 * temperature, which is divided by 100 and passed through piecewise red, green and blue curves.
 */
package comm.scrn.blulightfilter.Util

import android.graphics.Color
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

// Approximates the RGB color of a black body at the temperature derived from the given value
fun rgbFromColor(color: Int): Int {
    // Clamps each curve's result to 0..255 and truncates it, so negative or oversized channel
    // values become 0 or 255.
    val mapToByte =
        { v: Double -> max(0.0, min(255.0, v)).toInt() }
    val reds = {
        tmpKelvin: Double -> when {
        tmpKelvin <= 66 -> 255.0
        else -> 329.698727446 * (tmpKelvin - 60.0).pow(-0.1332047592)
        }
    }
    val greens = {
            tmpKelvin: Double -> when {
        tmpKelvin <= 66 -> 99.4708025861 * ln(tmpKelvin) - 161.1195681661
        else -> 288.1221695283 * (tmpKelvin - 60).pow(-0.0755148492)
        }
    }
    val blues = {
            tmpKelvin: Double -> when {
        tmpKelvin >= 66 -> 255.0
        tmpKelvin < 19 -> 0.0
        else -> 138.5177312231 * ln(tmpKelvin - 10) - 305.0447927307
        }
    }
    val colorTemperature = getColorTemperature(color).toDouble()
    // Example: color 0 gives 500, then 5.0. Red is 255, green is about -1 and is clamped to 0, and
    // blue is 0, so the result is opaque red.
    val tmpKelvin = colorTemperature / 100.0
    val r = mapToByte(reds(tmpKelvin))
    val g = mapToByte(greens(tmpKelvin))
    val b = mapToByte(blues(tmpKelvin))
    return Color.argb(255, r, g, b)
}

/**
 * Each step of color adds 30 to a base of 500, so color 100 gives 3500.
 */
fun getColorTemperature(color: Int) = 500 + 30 * color
