/*
 * Converts between Date and text in screen formats and SQLite formats, using the pt-BR locale, and
 * offers day and month arithmetic. Formatting returns an empty string for null. Parsing trims the
 * text, returns null for blank input and tries each format in order with strict parsing. The first
 * format that matches wins. If none matches, it throws IllegalArgumentException.
 */
package br.com.fennofen.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Datas: formatos de tela (dd/MM/yyyy) e do SQLite (yyyy-MM-dd HH:mm:ss).
 */
public class Data {

    public static final String FORMATO_DATA = "dd/MM/yyyy";
    public static final String FORMATO_DATA_HORA = "dd/MM/yyyy HH:mm:ss";
    public static final String FORMATO_SQLITE = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMATO_SQLITE_DATA = "yyyy-MM-dd";

    /**
     * Locale for every format and parse in this class.
     */
    private static final Locale LOCALE_BR = new Locale("pt", "BR");

    private Data() {
    }

    /** Data e hora atuais. */
    public static Date Agora() {
        return new Date();
    }

    /** Data atual, a meia-noite. */
    public static Date Hoje() {
        // Midnight in the device's default time zone.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static String FormatDate(String formato, Date data) {
        if (data == null) {
            return "";
        }
        // Builds a new SimpleDateFormat on each call, because SimpleDateFormat keeps mutable
        // state.
        return new SimpleDateFormat(formato, LOCALE_BR).format(data);
    }

    public static String DateToStr(Date data) {
        return FormatDate(FORMATO_DATA, data);
    }

    public static String DateTimeToStr(Date data) {
        return FormatDate(FORMATO_DATA_HORA, data);
    }

    public static String DateTimeToSqlLite(Date data) {
        return FormatDate(FORMATO_SQLITE, data);
    }

    /** dd/MM/yyyy (a hora, se houver, e ignorada). Texto vazio devolve null. */
    public static Date StrToDate(String texto) {
        // DateFormat.parse(String) ignores text after the pattern, which is why a trailing time is
        // dropped.
        return converter(texto, FORMATO_DATA);
    }

    /** dd/MM/yyyy HH:mm:ss, aceitando tambem dd/MM/yyyy HH:mm e dd/MM/yyyy. Texto vazio devolve null. */
    public static Date StrToDateTime(String texto) {
        // Longest format first: trailing text is ignored, so trying dd/MM/yyyy first would parse
        // "01/02/2024 10:30" and lose the time.
        return converter(texto, FORMATO_DATA_HORA, "dd/MM/yyyy HH:mm", FORMATO_DATA);
    }

    /** yyyy-MM-dd HH:mm:ss ou yyyy-MM-dd, como gravado no SQLite. Texto vazio devolve null. */
    public static Date StrSqlLiteToDate(String texto) {
        // Also accepts ISO text with the 'T' separator; as above, the longer patterns come first
        // so the time is not lost.
        return converter(texto, FORMATO_SQLITE, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", FORMATO_SQLITE_DATA);
    }

    public static boolean saoDatasDoMesmoMesEAno(Date data1, Date data2) {
        if (data1 == null || data2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(data1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(data2);
        // Compares year and month in the default time zone.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    public static Date subtrairMesesDaData(Date data, int meses) {
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        // Calendar clamps the day: subtracting 1 month from 31 March gives the last day of
        // February.
        c.add(Calendar.MONTH, -meses);
        return c.getTime();
    }

    private static Date converter(String texto, String... formatos) {
        if (texto == null || texto.trim().isEmpty()) {
            return null;
        }
        String valor = texto.trim();
        for (String formato : formatos) {
            SimpleDateFormat sdf = new SimpleDateFormat(formato, LOCALE_BR);
            // Strict mode rejects out-of-range fields such as 31/02/2024 instead of rolling them
            // into March.
            sdf.setLenient(false);
            try {
                return sdf.parse(valor);
            } catch (ParseException ignorada) {
                // tenta o proximo formato
            }
        }
        // The message quotes the input untrimmed.
        throw new IllegalArgumentException(String.format("Data inválida: %s", texto));
    }
}
