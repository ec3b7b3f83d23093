package ex.dev.sdk.ring;

/**
 * The ring's battery as it reports it: level in percent, health, status and type codes, voltage
 * and temperature. The SDK fills the fields while parsing the response.
 */
public class BatteryInfo {
    int level;
    int health;
    int status;
    int type;
    int voltage;
    int temperature;

    BatteryInfo() {
    }

    public BatteryInfo(int level, int health, int status, int type, int voltage, int temperature) {
        this.level = level;
        this.health = health;
        this.status = status;
        this.type = type;
        this.voltage = voltage;
        this.temperature = temperature;
    }

    public int getLevel() {
        return level;
    }

    public int getHealth() {
        return health;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getVoltage() {
        return voltage;
    }

    public int getTemperature() {
        return temperature;
    }
}
