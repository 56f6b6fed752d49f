/*
 * Database row for a message, keyed by a non-null primary id, carrying title, description, a code,
 * a version range and button labels packed into one semicolon-separated string.
 */
package tv.alvalia.model;

import java.util.ArrayList;
import java.util.List;

import tv.alvalia.database.DbField;
import tv.alvalia.database.IDataObject;

public class Message implements IDataObject {
    @DbField(notNull = true, primary = true)
    public int id;
    public String title;
    public String description;
    public String buttonText;
    public int code;
    public int fromVersion;
    public int toVersion;
    
    public Message() {
    }
    
    public Message(int id, String title, String description, int code, int fromVersion, int toVersion, String buttonText){
        this.id = id;
        this.title = title;
        this.description = description;
        this.code = code;
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
        this.buttonText = buttonText;
    }

    public List<String> getButtonTexts() {
        List<String> result = new ArrayList<String>(1);
        // A null or blank string gives an empty list; otherwise the string is split on ';' and
        // each part is trimmed, so "OK; Later" gives [OK, Later], and trailing empty parts are
        // dropped by split.
        if (buttonText != null && !buttonText.trim().equals("")) {
            String[] splits = buttonText.split(";");
            for (String split : splits) {
                result.add(split.trim());
            }
        }
        return result;
    }
}
