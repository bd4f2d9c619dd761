package app.bean

/**
 * Every reading starts at -1; a getter returns -1 unless its setter stored another value.
 */
class DeviceStateReport : CommandBase() {
    /**
     * Fields are private, so all access goes through the explicit set and get methods.
     */
    private var fanSpeed = -1
    private var brightness = -1
    private var mode = -1
    private var speed = -1
    private var saturation = -1
    private var current = -1
    private var runtime = -1
    private var temperature = -1
    private var duration = -1
    private var voltage = -1
    private var hue = -1
    private var delay = -1
    private var energy = -1
    private var colorTemp = -1
    private var power = -1
    private var timer = -1
    private var volume = -1
    private var humidity = -1
    private var angle = -1
    private var pressure = -1

    /**
     * Setters store values as given, with no range checks, so negative or out-of-range readings
     * pass through.
     */
    fun setHue(hue: Int) {
        this.hue = hue
    }

    fun setPower(power: Int) {
        this.power = power
    }

    fun setFanSpeed(fanSpeed: Int) {
        this.fanSpeed = fanSpeed
    }

    fun setDelay(delay: Int) {
        this.delay = delay
    }

    fun setEnergy(energy: Int) {
        this.energy = energy
    }

    fun setCurrent(current: Int) {
        this.current = current
    }

    fun setSaturation(saturation: Int) {
        this.saturation = saturation
    }

    fun setHumidity(humidity: Int) {
        this.humidity = humidity
    }

    fun setPressure(pressure: Int) {
        this.pressure = pressure
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setTemperature(temperature: Int) {
        this.temperature = temperature
    }

    /**
     * Only power, hue, saturation, brightness, colorTemp and volume have getters; the other fields
     * are write-only.
     */
    fun getPower(): Int {
        return power
    }

    fun setSpeed(speed: Int) {
        this.speed = speed
    }

    fun setVolume(volume: Int) {
        this.volume = volume
    }

    fun setColorTemp(colorTemp: Int) {
        this.colorTemp = colorTemp
    }

    fun setAngle(angle: Int) {
        this.angle = angle
    }

    fun setBrightness(brightness: Int) {
        this.brightness = brightness
    }

    fun setTimer(timer: Int) {
        this.timer = timer
    }

    fun setVoltage(voltage: Int) {
        this.voltage = voltage
    }

    fun setRuntime(runtime: Int) {
        this.runtime = runtime
    }

    fun getHue(): Int {
        return hue
    }

    fun getSaturation(): Int {
        return saturation
    }

    fun getBrightness(): Int {
        return brightness
    }

    fun getColorTemp(): Int {
        return colorTemp
    }

    fun setDuration(duration: Int) {
        this.duration = duration
    }

    fun getVolume(): Int {
        return volume
    }

    fun getTimer(): Int = timer
    fun getDelay(): Int = delay
    fun getDuration(): Int = duration
    fun getRuntime(): Int = runtime
    fun getEnergy(): Int = energy
    fun getSpeed(): Int = speed
    fun getFanSpeed(): Int = fanSpeed
    fun getVoltage(): Int = voltage
    fun getCurrent(): Int = current
    fun getPressure(): Int = pressure
    fun getAngle(): Int = angle
}
