// this class holds the contents of each row
// might as well make all of the data public,
// as setting it from outside class.

class RowData {

    public String host;
    public String serialNumber;
    public String port;
    public String slot;
    public String bus_target_lun;
    public String mode;
    public String state;
    public Quad where;

    /**
     * Stores each argument as given, with no copies or null checks.
     */
    RowData (String host, String serialNumber, String port, String slot, String bus_target_lun, String mode, String state, Quad where) {
	this.host           = host;
	this.serialNumber   = serialNumber;
	this.port           = port;
	this.slot           = slot;
	this.bus_target_lun = bus_target_lun;
	this.mode           = mode;
	this.state          = state;
	this.where          = where;
    }
}
