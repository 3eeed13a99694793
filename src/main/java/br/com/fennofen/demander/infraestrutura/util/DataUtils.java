package br.com.fennofen.demander.infraestrutura.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DataUtils {

	/**
	 * Adds business days (Monday to Friday) to the date; holidays are not known here. Zero or a
	 * negative count returns the same date.
	 */
	public static Date somarDiasUteis(Date data, int dias) {
		Calendar calendario = Calendar.getInstance();
		calendario.setTime(data);

		int somados = 0;
		while (somados < dias) {
			calendario.add(Calendar.DAY_OF_MONTH, 1);
			int diaSemana = calendario.get(Calendar.DAY_OF_WEEK);
			if (diaSemana != Calendar.SATURDAY && diaSemana != Calendar.SUNDAY)
				somados++;
		}
		return calendario.getTime();
	}

	/** "dd/MM/yy HH:mm:ss"; null gives "". */
	public static String dataHora_dd_mm_yy_hh_mm_ss(Date data) {
		if (data == null)
			return "";
		return new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault()).format(data);
	}
}
