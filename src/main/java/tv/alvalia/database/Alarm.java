/*
 * Reminder record for one program: its id doubles as the program id, and it stores the program's
 * air time in milliseconds plus an offset, millisBefore.
 */
package tv.alvalia.database;

import tv.alvalia.model.TvProgram;

public class Alarm implements IDataObject {

	//id==programId
	public int id;
	public long programLaunchTimeMillis;
	public int millisBefore;
	@DbField(dbColumn = false)
	public TvProgram program;
	
	//For deserialization by db 
	Alarm(){
		
	}

	public Alarm(TvProgram program, int millisBefore) {
		this.id = program.id;
		this.programLaunchTimeMillis = program.getAirDateMillis();
		this.millisBefore = millisBefore;
	}
	
	

}
