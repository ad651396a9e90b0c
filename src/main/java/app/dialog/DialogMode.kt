package app.dialog

/** Buttons of an [InformDialog]: No and Yes, or a single Ok. The value is kept in its arguments. */
enum class DialogMode(val value: Int) {
    YesNo(0),
    Ok(1)
}
