package com.cytevo.readingtrainer.meta;

import com.cytevo.readingtrainer.SchnellerlesenApp;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.data.UserStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All state is static. The string table is loaded lazily on the first loc call and replaced
 * whenever the language changes.
 */
public class L10N {

    private static String languageCode;
    private static HashMap<String, String> strings;

    /**
     * Must hold an entry for every code in getAllLanguages; a missing code would make the unboxing
     * getters throw NullPointerException.
     */
    private static Map<String, Integer> numberTextsTwitter = new HashMap<String, Integer>() {
        private static final long serialVersionUID = 1L;
        {
            put("de", 18);
            put("en", 18);
            put("es", 18);
            put("fr", 0);
            put("it", 6);
            put("pt", 0);
            put("br", 0);
            put("pl", 0);
            put("ru", 10);
            put("tr", 0);
        }
    };
    private static Map<String, Integer> numberTextsFB = new HashMap<String, Integer>() {
        private static final long serialVersionUID = 1L;
        {
            put("de", 18);
            put("en", 18);
            put("es", 18);
            put("fr", 0);
            put("it", 6);
            put("pt", 0);
            put("br", 0);
            put("pl", 0);
            put("ru", 14);
            put("tr", 0);
        }
    };

	
	public static String getCurrentLanguageCode(){
		// Before any language is loaded, this reports the device default without loading it.
		return (languageCode != null ? languageCode : getDefaultLanguage());
	}
	
	public static void setCurrentLanguageCode(String value) throws IOException{
		// An unsupported code falls back to the device default instead of failing.
		for(String l : getAllLanguages()){
			if(l.equals(value)){
				loadLanguage(value);
				return;
			}
		}
		
		loadLanguage(getDefaultLanguage());
	}
	
	public static String[] getAllLanguages(){
		// Order matters: indices line up with getNamesForLanguages and with getIntForLang, and
		// "en" at index 0 is the final fallback.
		return new String[]{"en", "de", "es", "fr", "it", "pt", "br", "ru", "tr", "pl"};
	}
	
    /**
     * returns the position of language lang in the list returned by getAllLanguages() from
     * 1 to n to handle zero as the default language
     * @param lang
     * @return int corr. to the position of the language in the getAllLanguages() list.
     */
    public static int getIntForLang(String lang){
        // "en" gives 1 and "de" gives 2; an unknown code gives 0.
        int count=1;
        for (String s : getAllLanguages() ){
            if (s.equals(lang)){
                return count;
            }
            count++;
        }
        return 0;
    }
	
	public static String[] getNamesForLanguages(){
		return new String[]{ "English", "Deutsch", "Español", "Français", "Italiano", "Português (Portugal)", "Português (Brasil)", "P\u0443\u0441\u0441\u043a\u0438\u0439", "Türkçe", "Polski" };
	}
	
	
	public static String getDefaultLanguage(){
		String languages[] = getAllLanguages();
		
		Locale locale = SchnellerlesenApp.getAppContext().getResources().getConfiguration().locale;
		String locString = locale.toString();
		// Takes the language part of strings like "de_DE". For "pt_BR" the country part becomes
		// the code "br", while "pt_PT" becomes "pt".
		String lang = locString.substring(0, 2);		
		
		// decide on specific portuguese language from the country part
		// e.g. pt_BR
		if(lang.equals("pt") && locString.length() > 4)
			lang = locString.substring(3, 5).toLowerCase(locale);
		
		for(String s : languages)
			if(s.equals(lang))return s;
		
		// Device languages that are not supported get English.
		return languages[0];
	}
	
	private static void loadLanguage(String l) throws IOException{
		languageCode = l;
		
		// A fresh map ensures keys from a previously loaded language do not linger.
		strings = new HashMap<String, String>();

		
		readFileToDict();
	}
	
	public static String loc(String key){
		String s = null;
		
		try{
			if(strings == null){
				
				// we have users, and we have a current user, so let's load the language from his
				// list
				if(UserStore.getUserList().length > 0 && UserStore.getCurrentUser() != null){
					User currentUser = UserStore.getCurrentUser();
					
					setCurrentLanguageCode(currentUser.getCurrentLanguage());
				}
				
				// we could not fund a current user, we have to fall back to the default language
				else{
					loadLanguage(getDefaultLanguage());
				}
			}
			
			// Missing keys come back as "!##: " plus the key. A literal backslash-n in the file
			// becomes a newline.
			s = strings.containsKey(key) 
					? strings.get(key).replace("\\n", "\n")
					: "!##: " + key;

			
			return s;
		}
		catch(IOException e){
			// On a read failure this returns null. strings may already hold an empty map by then,
			// so later calls return marker text without retrying.
			return s;
		}
	}
    /**
     * Arguments are consumed per pass: first %02d, then first %.2f, whatever their order in the
     * text. Other % specifiers then become {n} placeholders that continue the index, and
     * MessageFormat fills them from the same args.
     */
    public static String loc(String key, Object... args) {
        String result = loc(key);

        int subIndex = 0; // index of the next argument to be used
        boolean changed;
        Formatter f;

        // handle all the special String format parameters separately
        while (result.contains("%")) {  // as long as we made changes we haven't made every replacement,
            changed = false;      // but if we didn't make any changes, then there's no point in continuing (changed==false).
            if (result.contains("%02d")) {
                int pos = result.indexOf("%02d");
                // Crop '%02d' before filling it
                result = result.substring (0, pos) + result.substring(pos + 4);
                f = new Formatter ();
                f.format ("%02d", args[subIndex]);
                result = result.substring (0, pos) + f.toString() + result.substring (pos); // Place the string formatted insatead
                subIndex++;
                changed = true;
                f.close ();
            }
            if (result.contains ("%.2f")) {
                int pos = result.indexOf ("%.2f");
                // Crop '%.2f' before filling it
                result = result.substring (0, pos) + result.substring (pos + 4);
                f = new Formatter ();
                f.format ("%.2f", args[subIndex]);   // Printf format the item
                result = result.substring (0, pos) + f.toString () + result.substring (pos); // Place the string formatted instead
                subIndex++;
                changed = true;
                f.close ();
            }
            if (!changed) break; // no point in continuing search
        }
        // the remaining parameters are replaced by MessageFormat placeholders, continuing the argument index
        int position = 0;

        // find all occurences of '%' in the String, except all occurences of '%%', and replace with '{x}'
        while (result.contains ("%")) {
            position = result.indexOf ('%', position);
            if (position == -1) break;

            // if it's not a "%%" occurence
            if (position != result.indexOf ("%%", position)) {
                // Removes the % and the one character after it, so "%s of %d" with no earlier
                // Formatter arguments becomes "{0} of {1}".
                result = result.substring (0, position) + result.substring (position + 2);
                result = result.substring (0, position) + "{" + subIndex + "}" + result.substring (position);
                subIndex++;
            }
            // Skips both characters of a "%%" pair, or moves past the start of the placeholder
            // just inserted.
            position = position + 2;
        }

        // "%%" is collapsed only after the scan, so a literal percent is never taken for a
        // specifier.
        result = result.replace ("%%", "%");
        result = result.replace("'", "''");  // MessageFormat turns '' into a single '

        MessageFormat f2 = new MessageFormat (result);
        return f2.format (args);
    }


    private static void readFileToDict() throws IOException{
		String fileName = "languages/"+languageCode +"_lproj/localizable_strings.txt";

		InputStream stream = (SchnellerlesenApp.getAppContext().getAssets().open(fileName));
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
		String line;
		// Only lines shaped like "key" = "value"; count; blank lines and comments do not match and
		// are skipped.
		Pattern pattern = Pattern.compile("\".*\"[ \t]*=[ \t]*\".*\";");
		Matcher matcher;
		while((line = reader.readLine()) != null){
			// compare line to regex
			matcher = pattern.matcher(line);
			if (matcher.matches()){
				// quotation mark + content part before second quotation mark is the key 
				String key = line.substring(1);
				key = key.substring(0, key.indexOf("\""));				
				
				// the rest is our value
				String value = line.substring(key.length());
				value = value.substring(value.indexOf("="));
				value = value.substring(value.indexOf("\"")+1);
				// now, there is a quotation mark too much on the end
				// also, there may be quotation marks we have set as \"
				value = value.substring(0, value.lastIndexOf("\"")).replace("\\\"", "\"");
				
				strings.put(key, value);
			}
		}
		
		reader.close();
		stream.close();
	}

	public static Language[] getLanguageList(){
		// Relies on getNamesForLanguages having the same length and order as getAllLanguages.
		Language[] result = new Language[getAllLanguages().length];

		for(int i = 0; i < result.length; i++)
		{
			result[i] = new Language();
			result[i].setLanguageCode(getAllLanguages()[i]);
			result[i].setName(getNamesForLanguages()[i]);
		}

		return result;
	}


    public static int getTotalNumberOfTextsInLanguage(){
        return getNumberOfFBTextsInCurrentLanguage()+getNumberOfTwitterTextsInCurrentLanguage();
    }

    public static int getNumberOfFBTextsInCurrentLanguage(){
        // Unboxes the map entry; every supported code has one.
        return numberTextsFB.get(getCurrentLanguageCode());
    }

    public static int getNumberOfTwitterTextsInCurrentLanguage(){
        return numberTextsTwitter.get(getCurrentLanguageCode());
    }


}
