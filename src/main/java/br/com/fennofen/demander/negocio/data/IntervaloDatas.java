/*
 * Turns a period spinner position into a start and end Date, computed once in the constructor and
 * read through the two getters. Positions 0 to 5 start from today at 00:00:00.000 and today at
 * 23:59:59.999, then shift or pin the start (and, for the previous month, also the end) with
 * Calendar arithmetic. Position 6 instead reads the two date boxes and snaps each date to its day
 * boundary.
 */
package br.com.fennofen.demander.negocio.data;

import br.com.fennofen.framework.ui.MyDateBox;

import java.util.Calendar;
import java.util.Date;

/**
 * The dates of the period chosen in a list's period spinner (R.array.tipo_filtro_periodo):
 * 0 today, 1 last 7 days, 2 this month, 3 last 30 days, 4 last month, 5 this year,
 * 6 the period typed in the two date boxes. The start is at 00:00:00.000, the end at
 * 23:59:59.999. An empty date box leaves that end open (null).
 */
public class IntervaloDatas {

    private static final int HOJE = 0;
    private static final int ULTIMOS_7_DIAS = 1;
    private static final int ESTE_MES = 2;
    private static final int ULTIMOS_30_DIAS = 3;
    private static final int MES_ANTERIOR = 4;
    private static final int ESTE_ANO = 5;
    private static final int PERIODO_INFORMADO = 6;

    private Date dataInicio;
    private Date dataFim;

    public IntervaloDatas(int posicaoPeriodo, MyDateBox edtInicio, MyDateBox edtFim) {
        Calendar inicio = inicioDoDia(Calendar.getInstance());
        Calendar fim = fimDoDia(Calendar.getInstance());

        switch (posicaoPeriodo) {
            case HOJE:
                break;
            case ULTIMOS_7_DIAS:
                // Minus 6, not 7, because today counts: on the 10th the range is the 4th through
                // the 10th, seven days.
                inicio.add(Calendar.DAY_OF_MONTH, -6);
                break;
            case ESTE_MES:
                inicio.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case ULTIMOS_30_DIAS:
                // Same counting as above: today plus the 29 days before it make 30 days.
                inicio.add(Calendar.DAY_OF_MONTH, -29);
                break;
            case MES_ANTERIOR:
                // The start goes to day 1 and then back one month. The end goes to day 1 of this
                // month and then back one day, landing on the last day of the previous month.
                // Mid-March, for example, gives the 1st to the last day of February.
                inicio.set(Calendar.DAY_OF_MONTH, 1);
                inicio.add(Calendar.MONTH, -1);
                fim.set(Calendar.DAY_OF_MONTH, 1);
                fim.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case ESTE_ANO:
                inicio.set(Calendar.DAY_OF_YEAR, 1);
                break;
            case PERIODO_INFORMADO:
                // Each box is read on its own, and an empty box gives a null for that end. The
                // return skips the assignments below, which would overwrite these with today's
                // dates.
                this.dataInicio = inicioDoDia(edtInicio);
                this.dataFim = fimDoDia(edtFim);
                return;
            default:
                // Any position outside 0 to 6 is rejected rather than defaulting to today.
                throw new IllegalArgumentException("Período inválido: " + posicaoPeriodo);
        }

        this.dataInicio = inicio.getTime();
        this.dataFim = fim.getTime();
    }

    /**
     * Null when the box or its date is missing. Otherwise the box's date at 00:00:00.000 in the
     * default time zone.
     */
    private static Date inicioDoDia(MyDateBox edt) {
        Date data = edt == null ? null : edt.getData();
        if (data == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);
        return inicioDoDia(calendar).getTime();
    }

    private static Date fimDoDia(MyDateBox edt) {
        Date data = edt == null ? null : edt.getData();
        if (data == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);
        return fimDoDia(calendar).getTime();
    }

    /**
     * Mutates and returns the same Calendar, so each caller passes a fresh instance.
     */
    private static Calendar inicioDoDia(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static Calendar fimDoDia(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar;
    }

    public Date getDataInicio() {
        return dataInicio;
    }

    public Date getDataFim() {
        return dataFim;
    }
}
