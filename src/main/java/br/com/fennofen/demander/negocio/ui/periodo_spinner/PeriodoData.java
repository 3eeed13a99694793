/*
 * Maps a free-text period label to a TipoPeriodo once, in the constructor. Start and end dates are
 * derived from the current day on every call, so one object follows the calendar as days pass.
 * Labels are matched after repairing mis-decoded text and removing accents and case; anything
 * unrecognised becomes SEM_FILTRO with no dates. Custom periods return the dates from setDatas,
 * widened to whole days. getDescricaoExibicaoPeriodo formats whichever dates result.
 */
package br.com.fennofen.demander.negocio.ui.periodo_spinner;

import android.content.Context;

import br.com.fennofen.demander.R;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date period named by its label ("Hoje", "Próximos 7 dias", "Este ano"...). The dates are
 * computed from today when asked: the start at 00:00:00 and the end at 23:59:59. "Sem filtro por
 * data" has no dates; "Personalizado" takes the dates set by setDatas.
 */
public class PeriodoData {

    /**
     * Each kind selects a pair of day offsets in getDataInicial and getDataFinal. SEM_FILTRO, and
     * PERSONALIZADO before setDatas, give null for both.
     */
    public enum TipoPeriodo {
        HOJE, AMANHA, ONTEM, ESTE_MES, PROXIMOS_7_DIAS, ULTIMOS_7_DIAS, PROXIMOS_30_DIAS, ULTIMOS_30_DIAS,
        ESTE_ANO, ANO_PASSADO, SEM_FILTRO, PERSONALIZADO
    }

    private final String descricao;
    /**
     * Fixed at construction from the label, so the label text alone decides which period an option
     * means.
     */
    private final TipoPeriodo tipo;
    /**
     * Set only through setDatas; null until then.
     */
    private Date dataInicialPersonalizada;
    private Date dataFinalPersonalizada;

    public PeriodoData(String descricao) {
        this.descricao = descricao;
        this.tipo = identificarTipo(descricao);
    }

    public String getDescricao() {
        return descricao;
    }

    public TipoPeriodo getTipo() {
        return tipo;
    }

    public boolean isPersonalizado() {
        return tipo == TipoPeriodo.PERSONALIZADO;
    }

    public void setDatas(Date dataInicial, Date dataFinal) {
        // The start becomes 00:00:00 and the end 23:59:59 of their days, so a single-day custom
        // range covers that whole day. A null argument leaves that side null.
        this.dataInicialPersonalizada = dataInicial == null ? null : inicioDoDia(dataInicial, 0);
        this.dataFinalPersonalizada = dataFinal == null ? null : fimDoDia(dataFinal, 0);
    }

    public Date getDataInicial() {
        // "Today" is read on every call, in the time zone Calendar.getInstance uses.
        Date hoje = new Date();
        switch (tipo) {
            // Forward periods start today; PROXIMOS_7_DIAS runs from today 00:00:00 to seven days
            // ahead at 23:59:59, eight calendar days in all.
            case HOJE: case PROXIMOS_7_DIAS: case PROXIMOS_30_DIAS:
                return inicioDoDia(hoje, 0);
            case AMANHA:
                return inicioDoDia(hoje, 1);
            case ONTEM:
                return inicioDoDia(hoje, -1);
            case ULTIMOS_7_DIAS:
                // Backward periods end today, so ULTIMOS_7_DIAS likewise spans eight calendar
                // days, from seven days ago through today.
                return inicioDoDia(hoje, -7);
            case ULTIMOS_30_DIAS:
                return inicioDoDia(hoje, -30);
            case ESTE_MES: {
                // Starts from today's midnight and moves to day 1 of the same month, keeping
                // 00:00:00.
                Calendar c = calendario(inicioDoDia(hoje, 0));
                c.set(Calendar.DAY_OF_MONTH, 1);
                return c.getTime();
            }
            case ESTE_ANO: case ANO_PASSADO: {
                Calendar c = calendario(inicioDoDia(hoje, 0));
                c.set(Calendar.DAY_OF_YEAR, 1);
                // The year moves back after jumping to the first day of the year, giving the first
                // day of last year.
                if (tipo == TipoPeriodo.ANO_PASSADO) c.add(Calendar.YEAR, -1);
                return c.getTime();
            }
            case PERSONALIZADO:
                return dataInicialPersonalizada;
            default:
                // SEM_FILTRO lands here and has no start date.
                return null;
        }
    }

    public Date getDataFinal() {
        Date hoje = new Date();
        switch (tipo) {
            case HOJE: case ULTIMOS_7_DIAS: case ULTIMOS_30_DIAS:
                return fimDoDia(hoje, 0);
            case AMANHA:
                return fimDoDia(hoje, 1);
            case ONTEM:
                return fimDoDia(hoje, -1);
            case PROXIMOS_7_DIAS:
                return fimDoDia(hoje, 7);
            case PROXIMOS_30_DIAS:
                return fimDoDia(hoje, 30);
            case ESTE_MES: {
                Calendar c = calendario(fimDoDia(hoje, 0));
                // getActualMaximum picks the month's real last day: 28 or 29 for February, 30 or
                // 31 otherwise.
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                return c.getTime();
            }
            case ESTE_ANO: case ANO_PASSADO: {
                Calendar c = calendario(fimDoDia(hoje, 0));
                // The year moves back before the maximum is read, so last year's length (365 or
                // 366 days) is used, not this year's.
                if (tipo == TipoPeriodo.ANO_PASSADO) c.add(Calendar.YEAR, -1);
                c.set(Calendar.DAY_OF_YEAR, c.getActualMaximum(Calendar.DAY_OF_YEAR));
                return c.getTime();
            }
            case PERSONALIZADO:
                return dataFinalPersonalizada;
            default:
                return null;
        }
    }

    /**
     * E.g. "01/03/2024 a 31/03/2024"; a period without dates gives its label.
     */
    public String getDescricaoExibicaoPeriodo(Context context) {
        // Both dates are required; a custom period with only one side set shows just its label.
        Date inicio = getDataInicial();
        Date fim = getDataFinal();
        if (inicio == null || fim == null)
            return descricao;
        // A new formatter on each call; only day, month and year are shown.
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // The resource takes the two formatted dates as its two arguments.
        return context.getString(R.string.periodo_x_a_y, formato.format(inicio), formato.format(fim));
    }

    @Override
    public String toString() {
        return descricao;
    }

    private static Calendar calendario(Date data) {
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        return c;
    }

    /**
     * Adding days through Calendar rolls over months and years; day 31 plus 1 gives day 1 of the
     * next month. The time is then set to midnight.
     */
    private static Date inicioDoDia(Date data, int somarDias) {
        Calendar c = calendario(data);
        c.add(Calendar.DAY_OF_MONTH, somarDias);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Same day shift as inicioDoDia, then the time is set to 23:59:59.000.
     */
    private static Date fimDoDia(Date data, int somarDias) {
        Calendar c = calendario(data);
        c.add(Calendar.DAY_OF_MONTH, somarDias);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Labels may arrive with their UTF-8 bytes read as Latin-1 ("Amanhã" as "AmanhÃ£"); they are
     * repaired, then compared without accents or case.
     */
    static TipoPeriodo identificarTipo(String descricao) {
        String texto = normalizar(descricao);
        // Tests run in order and the first match wins. "Este mês" normalises to "este mes" and
        // matches the "este m" prefix.
        if (texto.startsWith("hoje")) return TipoPeriodo.HOJE;
        if (texto.startsWith("amanh")) return TipoPeriodo.AMANHA;
        if (texto.startsWith("ontem")) return TipoPeriodo.ONTEM;
        if (texto.startsWith("este m")) return TipoPeriodo.ESTE_MES;
        if (texto.startsWith("este ano")) return TipoPeriodo.ESTE_ANO;
        if (texto.startsWith("ano passado")) return TipoPeriodo.ANO_PASSADO;
        // The numbers separate the two forward ranges: "Próximos 30 dias" becomes "proximos 30
        // dias", starts with "pr", contains "30", and gives PROXIMOS_30_DIAS. The 30 test runs
        // first, so a label holding both numbers counts as 30 days.
        if (texto.startsWith("pr") && texto.contains("30")) return TipoPeriodo.PROXIMOS_30_DIAS;
        if (texto.startsWith("pr") && texto.contains("7")) return TipoPeriodo.PROXIMOS_7_DIAS;
        // Matched on "ltimos" anywhere in the text, which covers "ultimos" once accents are
        // removed.
        if (texto.contains("ltimos") && texto.contains("30")) return TipoPeriodo.ULTIMOS_30_DIAS;
        if (texto.contains("ltimos") && texto.contains("7")) return TipoPeriodo.ULTIMOS_7_DIAS;
        if (texto.startsWith("personalizado")) return TipoPeriodo.PERSONALIZADO;
        // Any other label, including null or empty, means no date filter.
        return TipoPeriodo.SEM_FILTRO;
    }

    private static String normalizar(String descricao) {
        if (descricao == null) return "";
        String texto = descricao;
        // Re-reads the text's Latin-1 bytes as UTF-8, so a mis-decoded "Ã£" pair becomes "ã".
        String reparado = new String(descricao.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        // Text that was already correct, such as a lone "ã", is not valid UTF-8 as a single
        // Latin-1 byte. Decoding it yields the replacement character, so the original text is
        // kept.
        if (!reparado.contains("\uFFFD"))
            texto = reparado;
        // NFD splits letters from their accents, \p{M} removes the accents, and the root locale
        // keeps lowercasing independent of the device language; "Últimos 7 dias" becomes "ultimos
        // 7 dias".
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }
}
