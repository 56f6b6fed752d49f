/*
 * Holds store links, version codes and a skipped flag, plus channel and message lists that are
 * marked one-to-many rather than columns; the constructor creates empty lists so the add methods
 * work on a fresh object.
 */
package tv.alvalia.model;

import java.util.ArrayList;
import java.util.List;

import tv.alvalia.database.DbField;
import tv.alvalia.database.IDataObject;

public class ExtraInfo implements IDataObject {
    public String bazar;
    public String googlePlay;
    public String alvalia;
    public int lastVersionCode;
    public int minLiveVersionCode;
    public boolean skipped;
    @DbField(dbColumn=false, oneToMany=true)
    public List<Channel> channels;
    @DbField(dbColumn=false, oneToMany=true)
    public List<Message> messages;
    
    public ExtraInfo(){
        channels = new ArrayList<Channel>(5);
        messages = new ArrayList<Message>();
    }
    
    public void addChannel(Channel channel){
        this.channels.add(channel);
    }

    public void addMessage(Message message){
        this.messages.add(message);
    }
}
