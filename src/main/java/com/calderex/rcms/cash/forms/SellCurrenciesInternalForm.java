/*
 * A cash form for internal currency exchange. open() checks that an exchange skontro is
 * configured, then loads the foreign-currency exchange articles and the order-procession skontros
 * and keeps the skontro id; afterOpen() hands these three values to the panel, so open() must run
 * first. The panel's action submits an ExchangeJob whose run() performs the exchange and whose
 * processed() reports any captured failure.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.ExchangeDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.ExchangeArticlesDTO;
import com.calderex.rcms.cash.remote.NoExchangeSkontroException;
import com.calderex.rcms.cash.remote.SkontroNotFoundException;
import com.calderex.rcms.domain.dto.ExchangeSkontroDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;
import com.calderex.rcms.domain.dto.gen.ExchangeSkontroDTOGen;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class SellCurrenciesInternalForm extends CashForm
{
	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	InternalExchangePanel panel = new InternalExchangePanel(false);
	ExchangeDelegate delegate = new ExchangeDelegate();
	private ExchangeArticlesDTO articles;
	private ExchangeSkontroDTO[] orderSkontros;
	private Long skontroId;


	public boolean isOpenInEventDispatchThread()
	{
		return false;
	}

	/**
	 * The layout is built before init() so the panel exists when the listener is attached.
	 */
	public SellCurrenciesInternalForm()
	{
		try
		{
			jbInit();
			init();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	protected void init()
	{
		super.init();
		// Any action event from the panel, not only a specific button, submits a new exchange job.
		panel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				okButtonPressed();
			}
		});

	}

	private void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);

		this.add(panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	public void open() throws OpenException
	{
		try
		{
			ExchangeSkontroDTOGen exSkontro = CashCentral.getInstance().getOfflineParams().getExchangeSkontro();
			if (exSkontro == null)
			{
				throw new NoExchangeSkontroException();
			}
			// Only articles for the ForeignCurrencyDTO type are loaded here.
			articles = delegate.getExchangeArticles(ForeignCurrencyDTO.class).articles;
			orderSkontros = delegate.getOrderProcessionSkontros(true);
			// An empty skontro array aborts opening with a localized message rather than leaving
			// the panel with no skontro to choose.
			if (orderSkontros.length == 0) throw new OpenException(res.getString("SellCurrenciesInternalForm.error.noOrderSkontro"));
			skontroId = exSkontro.getId();

		}
		catch (ServerFailureException ex)
		{
			throw new OpenException(res.getString("error.serverConnectException"));
		}
		catch (NoExchangeSkontroException ex)
		{
			throw new OpenException(res.getString("SellCurrenciesInternalForm.error.noSkontro"));
		}

	}

	public void afterOpen()
	{
		panel.afterOpen(articles, orderSkontros, skontroId);
	}


	private void okButtonPressed()
	{
		formContext.processJob(new ExchangeJob());
	}


	/**
	 * Each press creates a fresh job, so both exception fields start null and at most one is set
	 * by run().
	 */
	private class ExchangeJob extends Job
	{
		private SkontroNotFoundException skontroEx;
		private ServerFailureException serverEx;

		public void processed()
		{
			if (skontroEx != null)
			{
				JOptionPane.showMessageDialog(SellCurrenciesInternalForm.this
						, res.getString("SellCurrenciesInternalForm.error.noSkontro")
						, res.getString("dlg.title.error"), JOptionPane.ERROR_MESSAGE);
				formContext.close();
			}
			else if (serverEx != null)
			{
				JOptionPane.showMessageDialog(SellCurrenciesInternalForm.this
						, res.getString("error.serverConnectException")
						, res.getString("dlg.title.error"), JOptionPane.ERROR_MESSAGE);
				formContext.close();
			}
			// The panel is reset on every outcome, including after the form has been closed for an
			// error.
			panel.reset();
		}

		public void run()
		{

			try
			{
				// The panel's two transaction values are passed, with null as the third argument.
				delegate.internalExchange(panel.getTx1(), panel.getTx2(), null);
			}
			catch (SkontroNotFoundException e)
			{
				skontroEx = e;
			}
			catch (ServerFailureException e)
			{
				serverEx = e;
			}
		}
	}
}
