/**
 * Holds the host, subsystem, LUN and path numbers that locate an item, with a copy constructor and
 * a level-limited comparison: level 4 checks all four fields, 3 skips path, 2 checks subsystem and
 * host, 1 checks only host, and any other level gives false.
 */
class Quad {

	public int host, subsys, lun, path;

	Quad(int h, int sy, int lu, int pa) {
		host = h;
		subsys = sy;
		lun = lu;
		path = pa;
	}

	Quad(Quad orig) {
		host = orig.host;
		subsys = orig.subsys;
		lun = orig.lun;
		path = orig.path;
	}

	// Compares every field down to the given level; cases fall through on purpose.
	public boolean equals(Quad oth, int ignore) {
		boolean rval = true;
		switch(ignore){
			case 4:
				rval = path == oth.path;
			case 3:
				rval = rval && lun == oth.lun;
			case 2:
				rval = rval && subsys == oth.subsys;
			case 1:
				rval = rval && host == oth.host;
				break;
			default:
				rval = false;
				break;
		}
		return rval;
	}

    public String toString(){
    	return ("Host: " + host + ", Subsys: " + subsys + ", LUN: " + lun + ", Path: " + path);
    }

}
