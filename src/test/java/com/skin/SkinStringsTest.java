/*
 * Scans the main sources for calls to SkinStrings' static text lookups and checks that every
 * literal name passed has a string resource in the app under Robolectric. namesInSources collects
 * the lookup method names by reflection and finds their calls with a regex. For each call it hands
 * the text after the opening parenthesis to literalArguments, which walks the arguments and keeps
 * only literals that stand alone as an argument. Only literals shaped like resource names are
 * checked, and a failure lists every name without a resource.
 */
package com.skin;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SkinStringsTest {

    /**
     * Each name the sources hand to a text lookup of SkinStrings has a string resource: a name
     * (with an underscore, or a lower-case word) that has none would show as itself. Plain English
     * keys such as "Done" read as their own text.
     */
    @Test
    public void everyNameTheCodeLooksUpHasAText() throws IOException {
        TreeSet<String> names = namesInSources();
        // Guards against the scan finding nothing, for instance when the relative source path does
        // not resolve from the working directory; an empty set would pass the missing check
        // trivially.
        assertTrue(names.size() > 100);
        Context context = RuntimeEnvironment.getApplication();
        List<String> missing = new ArrayList<>();
        for (String name : names) {
            // getIdentifier answers 0 when no string resource of that name exists in the app
            // package.
            if (context.getResources().getIdentifier(name, "string", context.getPackageName()) == 0) {
                missing.add(name);
            }
        }
        // Comparing with an empty list makes a failure print every missing name at once.
        assertEquals(new ArrayList<String>(), missing);
        assertEquals("Speaker Info", SkinStrings.getString("devicelist_Speaker_Info"));
    }

    /** The literal names given to SkinStrings' methods that answer a text, in src/main/java. */
    private static TreeSet<String> namesInSources() throws IOException {
        TreeSet<String> lookups = new TreeSet<>();
        // getMethods lists public methods, inherited ones included; only static ones returning
        // String count as lookups, and overloads collapse into one name in the set.
        for (Method method : SkinStrings.class.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) && method.getReturnType() == String.class) {
                lookups.add(method.getName());
            }
        }
        // Matches SkinStrings, a dot and a method name followed by an opening parenthesis, with
        // any spacing in between; m.end() lands just past the parenthesis.
        Pattern call = Pattern.compile("SkinStrings\\s*\\.\\s*(\\w+)\\s*\\(");
        TreeSet<String> names = new TreeSet<>();
        List<Path> sources;
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            // Kotlin files are scanned too, since the regex works on plain text.
            sources = files.filter(p -> p.toString().endsWith(".java") || p.toString().endsWith(".kt"))
                    .collect(Collectors.toList());
        }
        for (Path source : sources) {
            String code = new String(Files.readAllBytes(source), StandardCharsets.UTF_8);
            Matcher m = call.matcher(code);
            while (m.find()) {
                if (lookups.contains(m.group(1))) {
                    for (String literal : literalArguments(code, m.end())) {
                        // Keeps a literal that starts with a letter and contains an underscore, or
                        // is all lower-case letters: devicelist_Speaker_Info and volume pass, Done
                        // does not.
                        if (literal.matches("[A-Za-z]\\w*_\\w*|[a-z]+")) {
                            names.add(literal);
                        }
                    }
                }
            }
        }
        return names;
    }

    /** The string literals that stand as whole arguments of the call whose arguments start at from. */
    private static List<String> literalArguments(String code, int from) {
        List<String> literals = new ArrayList<>();
        // from is just past the opening parenthesis, so depth starts at 1 and the first argument
        // starts here.
        int depth = 1;
        boolean argStart = true;
        for (int i = from; i < code.length() && depth > 0; i++) {
            char c = code.charAt(i);
            // Finds the closing quote, stepping two characters past each backslash so that an
            // escaped quote does not end the literal.
            if (c == '"') {
                int end = i + 1;
                while (code.charAt(end) != '"') {
                    end += code.charAt(end) == '\\' ? 2 : 1;
                }
                // Kept only at depth 1, when nothing but whitespace came before it in its argument
                // and only whitespace follows before a comma or closing parenthesis; in a call
                // like get("a" + x) the literal is left out.
                int next = end + 1;
                while (Character.isWhitespace(code.charAt(next))) {
                    next++;
                }
                if (depth == 1 && argStart && (code.charAt(next) == ',' || code.charAt(next) == ')')) {
                    literals.add(code.substring(i + 1, end));
                }
                // Jumps to the closing quote, and the loop's increment moves past it, so
                // parentheses and commas inside literals are never counted.
                i = end;
                argStart = false;
            } else if (c == '(') {
                depth++;
            } else if (c == ')') {
                // Reaching depth 0 ends the loop at the call's own closing parenthesis.
                depth--;
            } else if (c == ',' && depth == 1) {
                argStart = true;
            } else if (!Character.isWhitespace(c)) {
                // Any other non-space character means the current argument does not start with a
                // literal.
                argStart = false;
            }
        }
        return literals;
    }
}
