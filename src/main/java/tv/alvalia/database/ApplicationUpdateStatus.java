package tv.alvalia.database;

/**
 * Status of application update
 */
public enum ApplicationUpdateStatus {
	//Error occurred while we tried to get a version update information but we can't determine which kind of update we have 
	ERROR,
	//We have not checked for a version update yet
	NOT_CHECKED, 
	// Application doesn't require any update
	NO_UPDATE,
	//An optional update is available but is not accepted by user yet
	OPTIONAL,
	//An optional update a user doesn't want
	OPTIONAL_SKIPPED_BY_USER,
	//An update that user has to do is available
	MANDATORY
}
