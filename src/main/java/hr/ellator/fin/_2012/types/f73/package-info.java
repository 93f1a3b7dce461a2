/**
 * Every type in this package uses one namespace, and their child elements are qualified with it.
 */
@XmlSchema(namespace = "http://www.apis-it.hr/fin/2012/types/f73", elementFormDefault = XmlNsForm.QUALIFIED)
package hr.ellator.fin._2012.types.f73;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
