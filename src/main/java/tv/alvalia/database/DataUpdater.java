package tv.alvalia.database;

import android.content.Context;

import java.util.Date;
import java.util.List;

import tv.alvalia.connectivity.ConnectionException;
import tv.alvalia.connectivity.ServiceReader;
import tv.alvalia.model.Channel;
import tv.alvalia.model.ExtraInfo;
import tv.alvalia.model.Faq;
import tv.alvalia.model.Message;
import tv.alvalia.model.TvProgram;
import tv.alvalia.model.TvProgramTag;

/**
 * 
 *  Update data base from servers.
 *
 */
public class DataUpdater {
	
	public String updateData(Context pContext) throws ConnectionException {

		Date now = new Date();
		// Both server reads finish before the database is opened, so a ConnectionException leaves
		// the stored data as it was.
		List<TvProgram> tvPrograms = ServiceReader.getTvPrograms(null, true);
		Date readPrograms = new Date();
		ExtraInfo extraInfo = ServiceReader.getInfo();
		Date readInfo = new Date();
		
		DataBaseAccess dataBaseAccess = new DataBaseAccess(pContext);

		// Old programs and their tags are removed before the fresh list goes in, so the stored set
		// is replaced, not merged.
		dataBaseAccess.deleteAll(TvProgram.class);
		dataBaseAccess.deleteAll(TvProgramTag.class);
		dataBaseAccess.insert(TvProgram.class, tvPrograms);

		Date readDatabase = new Date();
		
		// Channels and messages are cleared along with the info object that holds them.
		dataBaseAccess.deleteAll(ExtraInfo.class);
		dataBaseAccess.deleteAll(Channel.class);
		dataBaseAccess.deleteAll(Message.class);
		dataBaseAccess.insert(ExtraInfo.class, extraInfo);

		Date readInfoDB = new Date();

		log(now, readPrograms, "Read programs.");
		log(readPrograms, readInfo, "Read info.");
		log(readInfo, readDatabase, "Programs stored.");
		log(readDatabase, readInfoDB, "Info stored.");

		dataBaseAccess.close();

		return "Success";
	}

	/**
	 * Replaces the stored FAQs with the server's; the server is read first, so a
	 * ConnectionException leaves them as they were.
	 */
	public String updateFaq(Context pContext) throws ConnectionException {
		List<Faq> faqs = ServiceReader.getFaqs();

		DataBaseAccess dataBaseAccess = new DataBaseAccess(pContext);
		dataBaseAccess.deleteAll(Faq.class);
		dataBaseAccess.insert(Faq.class, faqs);
		dataBaseAccess.close();

		return "Success";
	}

	private void log(Date start, Date end, String process) {
	}
}
