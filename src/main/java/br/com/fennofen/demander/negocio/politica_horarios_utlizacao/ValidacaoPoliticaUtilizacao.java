package br.com.fennofen.demander.negocio.politica_horarios_utlizacao;

import java.util.Calendar;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

/**
 * Política de horários de utilização: com um horário de início e fim configurado ("HH:mm"), as
 * operações do pedido só são permitidas dentro dele. Sem horário configurado tudo é permitido.
 * Um fim antes do início atravessa a meia-noite (ex.: 22:00 às 06:00).
 */
public class ValidacaoPoliticaUtilizacao {

    public void executar(BloqueioOperacao operacao) throws ETryedExceptionSemSentry {
        String inicio = ConfiguracoesAdicionais.getInstance().getHorarioInicioUtilizacao();
        String fim = ConfiguracoesAdicionais.getInstance().getHorarioFimUtilizacao();
        if (Util.isEmpty(inicio) || Util.isEmpty(fim)) return;

        Calendar agora = Calendar.getInstance();
        int minutoAtual = agora.get(Calendar.HOUR_OF_DAY) * 60 + agora.get(Calendar.MINUTE);

        if (!dentroDoHorario(minutoAtual, emMinutos(inicio), emMinutos(fim))) {
            throw new ETryedExceptionSemSentry(RString.obter(R.string.operacao_x_fora_do_horario_de_utilizacao,
                    RString.obter(operacao.getDescricao()), inicio, fim));
        }
    }

    static boolean dentroDoHorario(int minuto, int inicio, int fim) {
        if (inicio <= fim) {
            return minuto >= inicio && minuto <= fim;
        }
        return minuto >= inicio || minuto <= fim;
    }

    private static int emMinutos(String horario) {
        String[] partes = horario.trim().split(":");
        return Integer.parseInt(partes[0]) * 60 + Integer.parseInt(partes[1]);
    }
}
