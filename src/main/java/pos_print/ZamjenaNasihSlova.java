/*
 * Turns Croatian letters with diacritics into plain ASCII: Č and Ć become C, Đ becomes Dj, and so
 * on. Each step replaces on the result of the step before, first the proper Unicode letters, then
 * their mis-decoded byte forms. A null input yields "".
 */
package pos_print;

public class ZamjenaNasihSlova {

public static String ZamjeniSlova (String ulazni) {

    // Null is mapped to "" so every replace below has a string to work on.
    String givenString = ulazni == null ? "" : ulazni;

    // unicode forma hrvatskih slova sa kukicama i carkama
    givenString = givenString.replace("Č", "C");  
    givenString = givenString.replace("Ć", "C");
    givenString = givenString.replace("č", "c");
    givenString = givenString.replace("ć", "c");
    // Đ becomes two letters, so the output can be longer than the input, e.g. "Đuro" gives
    // "Djuro".
    givenString = givenString.replace("Đ", "Dj");
    givenString = givenString.replace("đ", "dj");
    givenString = givenString.replace("Š", "S");
    givenString = givenString.replace("š", "s");
    givenString = givenString.replace("Ž", "Z");
    givenString = givenString.replace("ž", "z");

    // UTF-8 tekst pogresno procitan kao windows-1250
    givenString = givenString.replace("ÄŚ", "C");
    givenString = givenString.replace("Ä†", "C");
    givenString = givenString.replace("ÄŤ", "c");
    givenString = givenString.replace("Ä‡", "c");
    givenString = givenString.replace("\u00c4\u0090", "Dj");
    givenString = givenString.replace("Ä‘", "dj");
    givenString = givenString.replace("\u0139\u00a0", "S");
    givenString = givenString.replace("Ĺˇ", "s");
    givenString = givenString.replace("Ĺ˝", "Z");
    givenString = givenString.replace("Ĺľ", "z");

    // dvostruko pogresno kodirana varijanta istih slova
    givenString = givenString.replace("\u0102\u201e\u00e2\u20ac\u00a0", "C");
    givenString = givenString.replace("\u0102\u201e\u00e2\u20ac\u02c7", "c");
    givenString = givenString.replace("\u0102\u201e\u0139s", "C");
    givenString = givenString.replace("\u0102\u201e\u0139\u00a4", "c");
    givenString = givenString.replace("\u0102\u201e\u00c2\u0090", "Dj");
    givenString = givenString.replace("\u0102\u201e\u00e2\u20ac\u0098", "dj");
    givenString = givenString.replace("\u00c4\u0105\u00c2\u00a0", "S");
    givenString = givenString.replace("\u00c4\u0105\u00cb\u2021", "s");
    givenString = givenString.replace("\u00c4\u0105\u00cb\u0165", "Z");
    givenString = givenString.replace("\u00c4\u0105\u00c4\u013e", "z");

    // Returns the result after every replacement has been applied in order, e.g. "Šuma čista"
    // gives "Suma cista".
    return givenString;
}
 
}
