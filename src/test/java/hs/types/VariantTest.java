package hs.types;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

import oracle.mtg.oak.winsvc.RJAXData;

/**
 * Variants as the COM bridge sends and receives them: each comes back with its value.
 */
public class VariantTest
{
	static Variant sentAndReceived(Variant v) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			v.send(out);
		}
		Variant back = new Variant();
		back.receive(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		return back;
	}

	@Test
	public void pointersAndCurrenciesKeepTheirValues() throws Exception
	{
		assertEquals(7, ((RJAXData) sentAndReceived(Variant.newDispatch(7, false)).getData()).getDispatch());
		assertEquals(9, sentAndReceived(Variant.newUnknown(9, false)).punkVal());
		// the fraction in ten-thousandths, with the amount's sign
		HsCurrency c = sentAndReceived(new Variant(new HsCurrency("-0.05"), false)).currency();
		assertEquals(0, c.getfield(0));
		assertEquals(-500, c.getfield(1));
	}
}
