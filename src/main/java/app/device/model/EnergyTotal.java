package app.device.model;

/**
 * The six totals of an energy report, records 100 to 105 in that order: sensor total, DALI total,
 * overall total, then the period start, end and count. Values are in tenths as received.
 */
public class EnergyTotal {
    public int sensorTotal = 0;
    public int daliTotal = 0;
    public int overallTotal = 0;
    public int periodStart = 0;
    public int periodEnd = 0;
    public int periodCount = 0;
}
