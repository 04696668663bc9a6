/*
 * A tag's name, with an implicit Play JSON format for {"name":"red"}.
 */
package com.metastay.prism.data

import play.api.libs.json._

case class Tag(name: String)

object Tag {
  implicit val format: OFormat[Tag] = Json.format[Tag]
}
